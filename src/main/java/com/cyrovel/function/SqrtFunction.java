/*
 * Square root of the operand via Math.sqrt: a negative value gives NaN, -0.0 gives -0.0, Infinity
 * gives Infinity.
 */
package com.cyrovel.function;

/**
 * Square root of a number.
 */
public class SqrtFunction extends UnaryFunction {

	public SqrtFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.sqrt(a);
	}

	@Override
	public String toText() {
		return "sqrt(" + operand.toText() + ")";
	}
}
