/*
 * Rounds the wrapped function's value down with Math.floor, so -1.5 gives -2, and prints it as
 * floor(...).
 */
package com.cyrovel.function;

public class Floor extends UnaryFunction {

	public Floor(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Math.floor(operand.evaluate(x, y, z, w));
	}

	@Override
	public String toText() {
		return "floor(" + operand.toText() + ")";
	}

}
