package com.cyrovel.function;

/**
 * The variable y, the second input. The only terminal whose value depends on y, hence opaque.
 */
public class VariableY extends Function {

	@Override
	public double evaluate(double x, double y, double z, double w) {
		return y;
	}

	@Override
	public String toText() {
		return "y";
	}

	@Override
	public boolean isOpaque() {
		return true;
	}
}
