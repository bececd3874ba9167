package com.cyrovel.function;

/**
 * Sum of the inner function for k = from..to, with k passed as the fourth input (ConstantK):
 * sum(1,5,k^2) is 55. An empty range (to < from) gives 0.
 */
public class SumFunction extends UnaryFunction {

	private final int from, to;

	public SumFunction(Function inner, int from, int to) {
		super(inner);
		this.from = from;
		this.to = to;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		double sum = 0;
		for (int k = from; k <= to; k++) {
			sum += operand.evaluate(x, y, z, k);
		}
		return sum;
	}

	@Override
	public String toText() {
		return "sum(" + from + "," + to + "," + operand.toText() + ")";
	}
}
