package com.cyrovel.function;

/**
 * The index k of a sum, which SumFunction passes as the fourth input.
 */
public class ConstantK extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return w;
	}

	@Override
	public String toText() {
		return "k";
	}
}
