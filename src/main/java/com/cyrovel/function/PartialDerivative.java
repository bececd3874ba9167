package com.cyrovel.function;

/**
 * Numeric partial derivative d/dy of a function, the central difference with
 * h = ConstantLineCurve.step. The parser has no syntax for it; Newton's method uses it to solve
 * implicit curves for y.
 */
public class PartialDerivative extends UnaryFunction {

	public PartialDerivative(Function function) {
		super(function);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double h = ConstantLineCurve.step;
		return (operand.evaluate(x, y + h, z, w) - operand.evaluate(x, y - h, z, w)) / (2 * h);
	}

	@Override
	public String toText() {
		return "dy(" + operand.toText() + ")";
	}
}
