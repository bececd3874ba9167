/*
 * Takes the logarithm of the right operand to the base of the left one, through
 * Numerics.logarithm; its text, log(base,value), keeps that argument order.
 */
package com.cyrovel.function;

import com.cyrovel.math.Numerics;

/**
 * Logarithm of a value to a base: log(2,8) is 3.
 */
public class LogFunction extends BinaryFunction {

	public LogFunction(Function base, Function value) {
		super(base, value);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return Numerics.logarithm(left.evaluate(x, y, z, w), right.evaluate(x, y, z, w));
	}

	@Override
	public String toText() {
		return "log(" + left.toText() + "," + right.toText() + ")";
	}
}
