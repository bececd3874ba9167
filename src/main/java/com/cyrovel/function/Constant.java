/*
 * A leaf holding one number, which evaluate returns whatever the inputs; toText formats it with
 * Expressions.formatDecimal.
 */
package com.cyrovel.function;

import com.cyrovel.math.Expressions;

/**
 * A fixed number.
 */
public class Constant extends Function {

	private final double value;

	public Constant(double value) {
		this.value = value;
	}

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return value;
	}

	@Override
	public String toText() {
		return Expressions.formatDecimal(value);
	}
}
