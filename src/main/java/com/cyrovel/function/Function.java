package com.cyrovel.function;

import java.io.Serializable;

/**
 * Node of an expression tree. Functions without children are terminal nodes;
 * the others use the values of their child functions.
 * 
 * <p>
 * All functions support the method {@link #evaluate(double, double, double,
 * double)}. Functions that do not depend on some of the inputs ignore them.
 */
public abstract class Function implements Serializable {
	public abstract double evaluate(double x, double y, double z, double w);

	/**
	 * Returns a text form of this function.
	 */
	public abstract String toText();

	/**
	 * Tests whether the given type is the class of this function or of one of
	 * its children, or a subclass of such a class. Uses isAssignableFrom().
	 * 
	 * @param type
	 *            a class type which may be buried inside expression tree
	 * @return true if a function of that type is referenced.
	 */
	public boolean containsType(Class type) {
		boolean found = false;

		// isAssignableFrom is called on this node's class. It matches when type is that class or a
		// subclass, so asking for a supertype such as Function never matches.
		if (!getClass().isAssignableFrom(type)) {
			// Depth-first search that stops at the first matching child.
			for (Function function: children()) {
				if (function.containsType(type)) {
					found = true;
					break;
				}
			}
		} else {
			found = true;
		}
		return found;
	}

	/**
	 * Returns the child functions of this function. A terminal function returns
	 * an empty array.
	 */
	public Function[] children() {
		// A new empty array on each call, which ends the recursion in containsType.
		return new Function[0];
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isOpaque() {
		return false;
	}
}
