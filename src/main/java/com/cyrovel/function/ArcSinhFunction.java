/*
 * Inverse hyperbolic sine of the operand, from the logarithm formula: asinh(0) is ln(0 + sqrt(1))
 * = 0.
 */
package com.cyrovel.function;

/**
 * Inverse hyperbolic sine, ln(a + sqrt(a^2 + 1)).
 */
public class ArcSinhFunction extends UnaryFunction {

	public ArcSinhFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.log(a + Math.sqrt(a * a + 1));
	}

	@Override
	public String toText() {
		return "asinh(" + operand.toText() + ")";
	}
}
