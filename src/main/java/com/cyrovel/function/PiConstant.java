/*
 * A leaf that returns Math.PI for any inputs and prints as pi.
 */
package com.cyrovel.function;

/**
 * The number pi.
 */
public class PiConstant extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Math.PI;
	}

	@Override
	public String toText() {
		return "pi";
	}
}
