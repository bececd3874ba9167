package com.cyrovel.function;

/**
 * A function of two inner functions. Shared base of the binary operations and the
 * two-argument functions.
 */
abstract class BinaryFunction extends Function {

	protected Function left, right;

	BinaryFunction(Function left, Function right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public Function[] children() {
		return new Function[]{left, right};
	}

	@Override
	public boolean isOpaque() {
		return left.isOpaque() || right.isOpaque();
	}

	/**
	 * Text of an infix operation, bracketed so that it parses back to the same tree.
	 */
	protected String infix(String symbol) {
		return "(" + left.toText() + symbol + right.toText() + ")";
	}
}
