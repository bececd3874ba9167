package com.cyrovel.function;

/**
 * The variable x, the first input.
 */
public class VariableX extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return x;
	}

	@Override
	public String toText() {
		return "x";
	}
}
