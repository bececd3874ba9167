package com.cyrovel.function;

import com.cyrovel.plot.GraphPlot;
import com.cyrovel.plot.Point2D;

/**
 * The curve x = x(t), y = y(t), written "x=...;y=...".
 */
public class ParametricCurve extends ConstantFunction {

	private final Function x, y;

	/**
	 * @param plot the plot showing the curve, or null (calculator). The curve needs nothing from
	 *            it: the plot passes its own t range to pointAt.
	 */
	public ParametricCurve(Function x, Function y, GraphPlot plot) {
		this.x = x;
		this.y = y;
	}

	@Override
	public Point2D pointAt(double t) {
		return new Point2D(x.evaluate(t, 0, 0, 0), y.evaluate(t, 0, 0, 0));
	}

	/**
	 * Returns y(t), as for a curve y = f.
	 */
	@Override
	public Function getFunction() {
		return y;
	}

	@Override
	public String describe() {
		return "x=" + x.toText() + ";y=" + y.toText();
	}
}
