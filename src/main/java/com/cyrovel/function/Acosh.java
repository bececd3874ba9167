/*
 * Inverse hyperbolic cosine built once as an expression tree: a LogFunction over inner plus a
 * product of two square roots. Evaluation delegates to that tree, and inner is kept only for the
 * printed text.
 */
package com.cyrovel.function;

/**
 * Inverse hyperbolic cosine, computed with a logarithm.
 */
public class Acosh extends UnaryFunction {

	private Function inner;

	public Acosh(Function inner) {
		super(new LogFunction(new Constant(2.718281828459045), new AddOperation(inner,
				new MultiplyOperation(new SqrtFunction(new Add(inner, new Constant(1))), new SqrtFunction(new AddOperation(inner, new Constant(1)))))));
		this.inner = inner;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return operand.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return "acosh(" + inner.toText() + ")";
	}
}
