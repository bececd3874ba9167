package com.cyrovel.function;

/**
 * Hyperbolic cosine of a number
 */
public class Cosh extends UnaryFunction {

	private Function inner;

	/**
	 * Builds the function from powers of e.
	 */
	public Cosh(Function inner) {
		super(new Divide(new AddOperation(new Power(new EulerConstant(), inner), new Power(new EulerConstant(), new Negate(inner))), new Constant(2.0)));
		// inner is kept only for toText, so the text shows cosh rather than the expanded tree.
		this.inner = inner;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return operand.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return "cosh(" + inner.toText() + ")";
	}
}
