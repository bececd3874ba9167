package com.cyrovel.function;

/**
 * Numeric second derivative d²/dx² of the curve of an XY equation, the second difference with
 * h = ConstantLineCurve.step; 0 where that difference is within the rounding of the curve values.
 */
public class SecondDerivative extends UnaryFunction {

	private final XYEquation equation;

	public SecondDerivative(XYEquation equation) {
		super(equation.getFunction());
		this.equation = equation;
	}

	public double evaluate(double x, double y) {
		double h = ConstantLineCurve.step;
		double above = equation.evaluate(x + h, y), at = equation.evaluate(x, y), below = equation.evaluate(x - h, y);
		double difference = above - 2 * at + below;
		// A second difference no larger than the rounding of the values it is made from is 0: the
		// values' own, and the change that the rounding of x ± h makes in them.
		double rounding = Math.abs(above) + 2 * Math.abs(at) + Math.abs(below) + Math.abs(x * (above - below) / h);
		if (Math.abs(difference) <= 4 * Math.ulp(rounding)) {
			return 0;
		}
		return difference / (h * h);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return evaluate(x, y);
	}

	@Override
	public String toText() {
		return "D(D(" + operand.toText() + "))";
	}
}
