package com.cyrovel.function;

/**
 * Remainder of a/b (a%b), with the sign of a: 7%3 is 1, -7%3 is -1.
 */
public class ModuloOperation extends BinaryFunction {

	public ModuloOperation(Function left, Function right) {
		super(left, right);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return left.evaluate(x, y, z, w) % right.evaluate(x, y, z, w);
	}

	@Override
	public String toText() {
		return infix("%");
	}
}
