package com.cyrovel.function;

/**
 * Numeric derivative d/dx, the central difference with h = ConstantLineCurve.step, of a function
 * or of the curve of an XY equation (for an implicit curve, of the y solved from the seed y).
 */
public class DerivativeFunction extends UnaryFunction {

	/**
	 * The differentiated curve, or null when the operand itself is differentiated.
	 */
	private final XYEquation equation;

	public DerivativeFunction(Function function) {
		super(function);
		equation = null;
	}

	public DerivativeFunction(Equation equation) {
		super(equation.getFunction());
		this.equation = (XYEquation) equation;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double h = ConstantLineCurve.step;
		return (valueAt(x + h, y, z, w) - valueAt(x - h, y, z, w)) / (2 * h);
	}

	public double evaluate(double x, double y) {
		return evaluate(x, y, 0, 0);
	}

	private double valueAt(double x, double y, double z, double w) {
		return equation != null ? equation.evaluate(x, y) : operand.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return "D(" + operand.toText() + ")";
	}
}
