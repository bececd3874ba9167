/*
 * Holds a fraction reduced by its gcd when built, with a positive denominator and zero rejected;
 * toString prints "n/d", or just "n" when the denominator is 1.
 */
package com.cyrovel.math;

public class Fraction {

	private long numerator;
	private long denominator;

	public Fraction(long a, long b) {
		if (b == 0) {
			throw new ArithmeticException("Denominator cannot be 0");
		}
		long gcd = Math.abs(Expressions.gcd(a, b));
		gcd *= b < 0 ? -1 : 1;
		numerator = a / gcd;
		denominator = b / gcd;
	}

	public long getDenominator() {
		return denominator;
	}

	public long getNumerator() {
		return numerator;
	}

	@Override
	public String toString() {
		return "" + numerator + (denominator != 1 ? "/" + denominator : "");
	}
}
