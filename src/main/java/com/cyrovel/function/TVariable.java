package com.cyrovel.function;

/**
 * The curve parameter t, which is passed as the first input.
 */
public class TVariable extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return x;
	}

	@Override
	public String toText() {
		return "t";
	}
}
