/*
 * Raises the left function's value to the right's through Math.pow; a negative base with a
 * fractional exponent gives NaN.
 */
package com.cyrovel.function;

/**
 * Power of two functions, a^b.
 */
public class Power extends BinaryFunction {

	public Power(Function left, Function right) {
		super(left, right);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Math.pow(left.evaluate(x, y, z, w), right.evaluate(x, y, z, w));
	}

	@Override
	public String toText() {
		return infix("^");
	}
}
