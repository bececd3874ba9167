package com.cyrovel.function;

/**
 * A function of one inner function, the operand.
 */
public abstract class UnaryFunction extends Function {

	protected Function operand;

	public UnaryFunction(Function operand) {
		this.operand = operand;
	}

	@Override
	public Function[] children() {
		return new Function[]{operand};
	}

	@Override
	public boolean isOpaque() {
		return operand.isOpaque();
	}
}
