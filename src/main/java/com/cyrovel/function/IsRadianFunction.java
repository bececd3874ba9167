package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

/**
 * Reads its argument as radians and gives it in the angle unit of the settings, so sin(israd(x)) is the sine of x radians in either unit.
 */
public class IsRadianFunction extends UnaryFunction {

	public IsRadianFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return AppSettings.angleUnit == 0 ? Math.toDegrees(a) : a;
	}

	@Override
	public String toText() {
		return "israd(" + operand.toText() + ")";
	}
}
