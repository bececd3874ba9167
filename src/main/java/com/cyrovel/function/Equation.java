package com.cyrovel.function;

import java.io.Serializable;

/**
 * A parsed input line: a curve built on an expression tree.
 */
public interface Equation extends Serializable {

	/**
	 * Underlying function of this equation; f(n) references to the line use it.
	 */
	Function getFunction();

	/**
	 * Returns the equation in the parser's syntax.
	 */
	String describe();
}
