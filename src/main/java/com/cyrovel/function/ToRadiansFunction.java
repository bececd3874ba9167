package com.cyrovel.function;

/**
 * Converts degrees to radians, whatever the angle unit setting: torad(180) is pi.
 */
public class ToRadiansFunction extends UnaryFunction {

	public ToRadiansFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.toRadians(a);
	}

	@Override
	public String toText() {
		return "torad(" + operand.toText() + ")";
	}
}
