package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

/**
 * Arc cosine, answered in the angle unit of the settings (AppSettings.angleUnit: 0 degrees, 1 radians).
 */
public class ArcCosFunction extends UnaryFunction {

	public ArcCosFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return AppSettings.angleUnit == 0 ? Math.toDegrees(Math.acos(a)) : Math.acos(a);
	}

	@Override
	public String toText() {
		return "acos(" + operand.toText() + ")";
	}
}
