package com.cyrovel.function;

/**
 * Equation evaluated from an x and a y value.
 */
public abstract class XYEquation implements Equation {

	/**
	 * Collects the underlying functions of an array of equations. Null entries
	 * stay null.
	 */
	public static Function[] toFunctions(Equation eqns[]) {
		Function[] functions;
		// A null array gives null, not an empty array.
		if (eqns == null) {
			functions = null;
		} else {
			// The result has the input's length and order, so index i still matches equation i.
			functions = new Function[eqns.length];
			for (int i = 0; i < eqns.length; i++) {
				if (eqns[i] != null) {
					functions[i] = eqns[i].getFunction();
				}
			}
		}
		return functions;
	}

	/**
	 * Evaluates the equation at (x, y).
	 */
	public abstract double evaluate(double x, double y);

	/**
	 * Underlying function of this equation.
	 */
	@Override
	public abstract Function getFunction();

	@Override
	public abstract String describe();

}
