package com.cyrovel.function;

/**
 * A new random number in [0, 1) on every evaluation.
 */
public class RandomFunction extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Math.random();
	}

	@Override
	public String toText() {
		return "rnd";
	}
}
