/*
 * Divides the left function's value by the right's at the same inputs; a zero divisor yields
 * Infinity or NaN, not an exception.
 */
package com.cyrovel.function;

/**
 * Quotient of two functions, a/b.
 */
public class Divide extends BinaryFunction {

	public Divide(Function left, Function right) {
		super(left, right);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return left.evaluate(x, y, z, w) / right.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return infix("/");
	}
}
