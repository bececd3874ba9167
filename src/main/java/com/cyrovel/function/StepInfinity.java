package com.cyrovel.function;

/**
 * An equation for a vertical line x = c, drawn as a jump between extreme
 * values on either side of c.
 */
public class StepInfinity extends XYEquation {

	protected Function function;
	double boundary;

	public StepInfinity(Function function) {
		this.function = function;
		// Evaluated once with every input zero, so any dependence on x or y is fixed here.
		boundary = function.evaluate(0, 0, 0, 0);
	}

	/**
	 * Gives an extreme value for any y argument, depending on whether x is
	 * left or right of the boundary x-value.
	 */
	@Override
	public double evaluate(double x, double y) {
		// An x exactly at the boundary counts as right of it and gets Integer.MAX_VALUE.
		return x < boundary ? Integer.MIN_VALUE : Integer.MAX_VALUE;
	}

	@Override
	public Function getFunction() {
		return function;
	}

	@Override
	public String describe() {
		return "x=" + function.toText();
	}

}
