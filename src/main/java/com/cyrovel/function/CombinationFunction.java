package com.cyrovel.function;

import com.cyrovel.math.Numerics;

/**
 * Number of combinations of k out of n, n!/(k!(n-k)!): C(2,10) is 45. Like the factorial, a
 * negative or non-finite factor gives NaN.
 */
public class CombinationFunction extends BinaryFunction {

	public CombinationFunction(Function k, Function n) {
		super(k, n);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double k = left.evaluate(x, y, z, w);
		double n = right.evaluate(x, y, z, w);
		return Numerics.factorial(n) / (Numerics.factorial(k) * Numerics.factorial(n - k));
	}

	@Override
	public String toText() {
		return "C(" + left.toText() + "," + right.toText() + ")";
	}
}
