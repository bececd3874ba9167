/*
 * Inverse hyperbolic tangent of the operand, from the log formula: atanh(0.5) = 0.5·ln 3 ≈ 0.549.
 */
package com.cyrovel.function;

/**
 * Inverse hyperbolic tangent, ln((1 + a) / (1 - a)) / 2.
 */
public class ArcTanhFunction extends UnaryFunction {

	public ArcTanhFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		// At a = 1 this gives Infinity, at a = -1 -Infinity, and beyond ±1 NaN.
		return 0.5 * Math.log((1 + a) / (1 - a));
	}

	@Override
	public String toText() {
		return "atanh(" + operand.toText() + ")";
	}
}
