/*
 * Rounds the operand's value up to the next whole number: ceil(-1.2) is -1. Whole numbers, NaN and
 * infinities pass unchanged.
 */
package com.cyrovel.function;

/**
 * Rounds toward positive infinity: ceil(1.2) is 2.
 */
public class CeilFunction extends UnaryFunction {

	public CeilFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.ceil(a);
	}

	@Override
	public String toText() {
		return "ceil(" + operand.toText() + ")";
	}
}
