package com.cyrovel.function;

/**
 * Numeric second derivative d²/dx² of the curve of an XY equation, the second difference with
 * h = ConstantLineCurve.step.
 */
public class SecondDerivative extends UnaryFunction {

	private final XYEquation equation;

	public SecondDerivative(XYEquation equation) {
		super(equation.getFunction());
		this.equation = equation;
	}

	public double evaluate(double x, double y) {
		double h = ConstantLineCurve.step;
		return (equation.evaluate(x + h, y) - 2 * equation.evaluate(x, y) + equation.evaluate(x - h, y)) / (h * h);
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
