/*
 * Evaluates the operand at the same four inputs and returns its magnitude, printed back as
 * abs(operand).
 */
package com.cyrovel.function;

/**
 * Absolute value of a number.
 */
public class AbsFunction extends UnaryFunction {

	public AbsFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		// NaN stays NaN, and -0.0 becomes 0.0.
		return Math.abs(a);
	}

	@Override
	public String toText() {
		return "abs(" + operand.toText() + ")";
	}
}
