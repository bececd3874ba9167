package com.cyrovel.function;

import com.cyrovel.plot.Point2D;

/**
 * A curve in the parameter t; the plot samples it over its t range.
 */
public abstract class ConstantFunction implements Equation {

	/**
	 * Returns the point of the curve at parameter t.
	 */
	public abstract Point2D pointAt(double t);
}
