package com.cyrovel.function;

/**
 * The variable u, which is passed as the second input.
 */
public class UVariable extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return y;
	}

	@Override
	public String toText() {
		return "u";
	}
}
