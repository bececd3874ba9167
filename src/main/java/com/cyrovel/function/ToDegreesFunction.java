package com.cyrovel.function;

/**
 * Converts radians to degrees, whatever the angle unit setting: todeg(pi) is 180.
 */
public class ToDegreesFunction extends UnaryFunction {

	public ToDegreesFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.toDegrees(a);
	}

	@Override
	public String toText() {
		return "todeg(" + operand.toText() + ")";
	}
}
