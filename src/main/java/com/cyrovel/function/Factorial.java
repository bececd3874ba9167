package com.cyrovel.function;

import com.cyrovel.math.Numerics;

/**
 * Factorial of the value of the inner function.
 *
 * @see Numerics#factorial(double)
 */
public class Factorial extends UnaryFunction {

	public Factorial(Function inner) {
		super(inner);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		// Any double from the operand is passed on unchanged to Numerics.factorial.
		return Numerics.factorial(operand.evaluate(x, y, z, w));
	}

	@Override
	public String toText() {
		return operand.toText() + "!";
	}
}
