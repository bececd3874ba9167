package com.cyrovel.function;

/**
 * The curve y = f(x).
 */
public class ExplicitYCurve extends XYEquation {

	private final Function function;

	public ExplicitYCurve(Function function) {
		this.function = function;
	}

	@Override
	public double evaluate(double x, double y) {
		return function.evaluate(x, y, 0, 0);
	}

	@Override
	public Function getFunction() {
		return function;
	}

	/**
	 * The right side alone, which the parser reads as y = f(x) both as a line and as the last
	 * argument of I(...).
	 */
	@Override
	public String describe() {
		return function.toText();
	}
}
