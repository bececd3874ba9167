package com.cyrovel.function;

import com.cyrovel.math.Numerics;

/**
 * Number of ordered selections of k out of n, n!/(n-k)!: P(2,10) is 90. Like the factorial, a
 * negative or non-finite factor gives NaN.
 */
public class PermutationFunction extends BinaryFunction {

	public PermutationFunction(Function k, Function n) {
		super(k, n);
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double k = left.evaluate(x, y, z, w);
		double n = right.evaluate(x, y, z, w);
		return Numerics.factorial(n) / Numerics.factorial(n - k);
	}

	@Override
	public String toText() {
		return "P(" + left.toText() + "," + right.toText() + ")";
	}
}
