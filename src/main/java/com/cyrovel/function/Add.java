package com.cyrovel.function;

/**
 * Difference of two functions, a-b: the binary minus, and lhs-rhs of an equation "lhs=rhs".
 */
public class Add extends BinaryFunction {

	public Add(Function left, Function right) {
		super(left, right);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return left.evaluate(x, y, z, w) - right.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return infix("-");
	}
}
