package com.cyrovel.function;

/**
 * Rounds to the nearest whole number, halves upward: round(2.5) is 3, round(-2.5) is -2.
 */
public class RoundFunction extends UnaryFunction {

	public RoundFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.floor(a + 0.5);
	}

	@Override
	public String toText() {
		return "round(" + operand.toText() + ")";
	}
}
