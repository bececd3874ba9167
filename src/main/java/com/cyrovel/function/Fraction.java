package com.cyrovel.function;

/**
 * Returns the fractional part of a number, x - floor(x).
 */
public class Fraction extends UnaryFunction {

	public Fraction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double result = operand.evaluate(x, y, z, w);
		// For finite input the result lies in [0, 1); frac(-1.25) is 0.75.
		return result - Math.floor(result);
	}

	@Override
	public String toText() {
		return "frac(" + operand.toText() + ")";
	}
}
