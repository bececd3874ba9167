/*
 * Integrates an XYEquation over x between two bound functions, each evaluated at the query x,
 * using the midpoint rule. The four-argument evaluate ignores y, z and w and uses
 * ConstantLineCurve.defaultY, and toText prints I(lower,upper,equation).
 */
package com.cyrovel.function;

import com.cyrovel.plot.AppSettings;

public class Integral extends Function {
	private XYEquation equation;
	private Function lower, upper;

	public Integral(Function xFrom, Function xTo, XYEquation equation) {
		this.equation = equation;
		lower = xFrom;
		upper = xTo;
	}

	public Integral(Function xFrom, Function xTo, Function yFunc) {
		equation = new ExplicitYCurve(yFunc);
		lower = xFrom;
		upper = xTo;
	}

	public double evaluate(double x, double y) {
		return integrateSteps(x, y, AppSettings.getStepCount());
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return evaluate(x, ConstantLineCurve.defaultY);
	}

	public double integrateSteps(double x, double y, int steps) {
		double z1 = lower.evaluate(x, 0, 0, 0);
		double z2 = upper.evaluate(x, 0, 0, 0);
		// Reversed bounds give a negative step and a signed result; e.g. bounds 0 and 2 with 4
		// steps sample f = x at 0.25, 0.75, 1.25 and 1.75, giving 0.5 * 4 = 2.
		double step = (z2 - z1) / steps;

		if (step == 0) {
			// empty interval
			return 0;
		}

		// midpoint rule, stops once the sum became NaN
		double integral = 0;
		for (int i = 0; i < steps && !Double.isNaN(integral); i++) {
			integral += step * equation.evaluate(z1 + step / 2, y);
			z1 += step;
		}

		return integral;
	}

	@Override
	public String toText() {
		return "I(" + lower.toText() + "," + upper.toText() + "," + equation.describe() + ")";
	}
}
