/*
 * Hyperbolic tangent assembled once as a quotient of two expression trees built from e raised to
 * inner and to its negation. evaluate defers to that tree, and inner is kept only to print
 * tanh(...).
 */
package com.cyrovel.function;

/**
 * Hyperbolic tangent of a number
 */
public class Tanh extends UnaryFunction {

	private Function inner;

	/**
	 * Builds the function from powers of e.
	 */
	public Tanh(Function inner) {
		super(new Divide(new Add(new Power(new EulerConstant(), inner), new Power(new EulerConstant(), new Negate(inner))),
				new AddOperation(new Power(new EulerConstant(), inner), new Power(new EulerConstant(), new Negate(inner)))));
		this.inner = inner;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return operand.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return "tanh(" + inner.toText() + ")";
	}
}
