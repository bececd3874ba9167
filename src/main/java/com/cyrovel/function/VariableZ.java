package com.cyrovel.function;

/**
 * The variable z, the third input.
 */
public class VariableZ extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return z;
	}

	@Override
	public String toText() {
		return "z";
	}
}
