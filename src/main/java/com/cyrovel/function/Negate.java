/*
 * Returns the operand's value with its sign flipped, and prints it bracketed as (-operand) like
 * the infix operations.
 */
package com.cyrovel.function;

/**
 * Negative of a function, -a.
 */
public class Negate extends UnaryFunction {

	public Negate(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return -operand.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return "(-" + operand.toText() + ")";
	}
}
