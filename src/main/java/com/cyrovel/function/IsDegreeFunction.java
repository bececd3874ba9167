package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

/**
 * Reads its argument as degrees and gives it in the angle unit of the settings, so sin(isdeg(x)) is the sine of x degrees in either unit.
 */
public class IsDegreeFunction extends UnaryFunction {

	public IsDegreeFunction(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double a = operand.evaluate(x, y, z, w);
		return AppSettings.angleUnit == 0 ? a : Math.toRadians(a);
	}

	@Override
	public String toText() {
		return "isdeg(" + operand.toText() + ")";
	}
}
