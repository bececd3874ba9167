/*
 * A leaf that returns Math.E for any inputs and prints as e.
 */
package com.cyrovel.function;

/**
 * Euler's number e.
 */
public class EulerConstant extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Math.E;
	}

	@Override
	public String toText() {
		return "e";
	}
}
