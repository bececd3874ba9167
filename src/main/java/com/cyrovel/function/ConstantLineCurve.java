package com.cyrovel.function;

import com.cyrovel.math.Numerics;

/**
 * The implicit curve f(x, y) = 0. For an x, {@link #evaluate(double, double)} solves f for y by
 * Newton's method from a seed y; a curve with several branches gives the branch nearest the
 * seed, so the plot follows it with three seeds (yMin, the middle and yMax).
 */
public class ConstantLineCurve extends XYEquation {

	/**
	 * Difference step of the numeric derivatives (d/dx and d/dy).
	 */
	public static double step = 1e-4;
	/**
	 * Seed y where a caller has none of its own.
	 */
	public static double defaultY = 0.0;
	/**
	 * Seed y of the plotted integral.
	 */
	public static double defaultValue = 0.0;
	/**
	 * Decimals to which a solved y is found and rounded.
	 */
	private static final int precision = 12;

	private final Function function;

	public ConstantLineCurve(Function function) {
		this.function = function;
	}

	/**
	 * Returns the y near the seed y where f(x, y) = 0, or NaN when Newton's method diverges.
	 */
	@Override
	public double evaluate(double x, double y) {
		return Numerics.newtonRoot(function, x, y, precision);
	}

	@Override
	public Function getFunction() {
		return function;
	}

	@Override
	public String describe() {
		return function.toText() + "=0";
	}
}
