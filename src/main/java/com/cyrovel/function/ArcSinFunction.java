package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

/**
 * Arc sine, answered in the angle unit of the settings (AppSettings.angleUnit: 0 degrees, 1 radians).
 */
public class ArcSinFunction extends UnaryFunction {

	public ArcSinFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return AppSettings.angleUnit == 0 ? Math.toDegrees(Math.asin(a)) : Math.asin(a);
	}

	@Override
	public String toText() {
		return "asin(" + operand.toText() + ")";
	}
}
