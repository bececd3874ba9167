package com.cyrovel.function;

import com.cyrovel.plot.Point2D;

/**
 * The polar curve r = r(t), with the angle t in radians whatever the angle unit setting.
 */
public class PolarCurve extends ConstantFunction {

	private final Function r;

	public PolarCurve(Function r) {
		this.r = r;
	}

	@Override
	public Point2D pointAt(double t) {
		double radius = r.evaluate(t, 0, 0, 0);
		return new Point2D(radius * Math.cos(t), radius * Math.sin(t));
	}

	@Override
	public Function getFunction() {
		return r;
	}

	@Override
	public String describe() {
		return "r=" + r.toText();
	}
}
