package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

/**
 * Tangent of an angle given in the angle unit of the settings (AppSettings.angleUnit: 0 degrees, 1 radians).
 */
public class TanFunction extends UnaryFunction {

	public TanFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return Math.tan(AppSettings.angleUnit == 0 ? Math.toRadians(a) : a);
	}

	@Override
	public String toText() {
		return "tan(" + operand.toText() + ")";
	}
}
