/*
 * Turns doubles into display strings, optionally with a symbolic form such as a fraction, a
 * constant multiple or a root. format picks the branch: when AppSettings.autoScale is on,
 * formatSymbolic tries toFraction, then formatWithConstant, then square and cube roots, and puts
 * the first match in front of the rounded decimal. The fraction finders share a tolerance and a
 * scale derived from AppSettings.getDecimals(), so raising the decimal count tightens every
 * near-integer test. Each finder signals no match with null.
 */
package com.cyrovel.math;

import com.cyrovel.plot.AppSettings;

public final class Expressions {

    /**
     * Multipliers that findSimpleFraction tries in this exact order, which is not sorted. The
     * first multiplier that turns the value into a near-integer wins, so reordering can change
     * which fraction is found.
     */
    static final int[] denominatorCandidates = {6, 12, 14, 15, 17, 19, 18, 23, 22, 24, 26, 29, 28, 31, 30, 34, 35};
    /**
     * Parallel to constantNames: index i in both arrays describes the same constant, and
     * formatWithConstant tries the constants in this order.
     */
    static final double[] constantValues = {
            Math.PI,
            Math.E,
            Math.sqrt(2),
            Math.sqrt(3)
    };
    static final String[] constantNames = {
            "pi",
            "e",
            "sqrt(2)",
            "sqrt(3)"
    };

    /**
     * Near-integer tolerance of 10^-decimals; with 4 decimals, a value passes isNearInteger when
     * it lies within 0.0001 of its rounded long.
     */
    private static double tolerance() {
        return 1.0 / Numerics.power(10.0, AppSettings.getDecimals());
    }

    /**
     * Euclid's algorithm by recursion: gcd(12, 18) goes to gcd(18, 12), then gcd(12, 6), then
     * gcd(6, 0), and returns 6. The sign follows the inputs, which Fraction normalizes, and gcd(0,
     * 0) is 0.
     */
    public static long gcd(long a, long b) {
        if (b != 0) {
            return gcd(b, a % b);
        }
        return a;
    }

    /**
     * Treats value as a repeating decimal, since multiplying by 10^digits - 1 leaves the repeating
     * block as an integer. With 4 digits, 1/3 gives 3333/9999, which reduces to 1/3. A reduced
     * denominator that is too large, or a zero numerator, yields null.
     */
    static final Fraction approximateFraction(double value, int significantDigits, long maxDenominator) {
        long precision = (long) Numerics.power(10.0, significantDigits);
        long numerator = Numerics.roundToLong(value * precision - value);
        Fraction frac = new Fraction(numerator, precision - 1L);
        return frac.getDenominator() <= maxDenominator && frac.getNumerator() != 0L ? frac : null;
    }

    /**
     * Tries approximateFraction from decimals + 2 digits down to 4 digits and keeps the first hit;
     * with 4 decimals it tries 6, 5 and 4 digits. If decimals + 2 is below 4, the loop never runs
     * and the result is null.
     */
    static final Fraction searchFraction(double value, long maxDenominator) {
        int precision = AppSettings.getDecimals() + 2;
        Fraction frac = null;
        while (precision >= 4) {
            frac = approximateFraction(value, precision, maxDenominator);
            if (frac != null) {
                break;
            }
            --precision;
        }
        return frac;
    }

    /**
     * Uses Double.toString and drops a trailing ".0", so 3.0 prints as "3", while 2.5 and exponent
     * forms such as 1.0E10 stay unchanged.
     */
    public static final String formatDecimal(double value) {
        String result = Double.toString(value);
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * Values that are not finite or that exceed 100 skip the symbolic work, and a value of
     * magnitude at least 1 near an integer prints as that integer. Otherwise, with autoScale on,
     * 0.5 becomes "1/2 = 0.5"; when formatSymbolic finds nothing, only the rounded decimal
     * remains.
     */
    public static String format(double value, boolean apply10Based) {
        String result;
        if (!Numerics.isFinite(value) || value > 100) {
            result = formatRounded(value, apply10Based);
        } else if (Math.abs(value) >= 1 && isNearInteger(value)) {
            result = Long.toString(Numerics.roundToLong(value));
        } else if (AppSettings.autoScale) {
            String symbolic = Expressions.formatSymbolic(value);
            result = (symbolic != null ? symbolic + " = " : "") + formatRounded(value, apply10Based);
        } else {
            result = formatRounded(value, apply10Based);
        }
        return result;
    }

    /**
     * 10^decimals as a long, the scale that fractionWithMaxDenominator multiplies by; 4 decimals
     * give 10000.
     */
    private static long getPrecisionScale() {
        return Numerics.roundToLong(Numerics.power(10, AppSettings.getDecimals()));
    }

    /**
     * Tries three finders in turn and moves on when a result is missing or has a zero numerator;
     * the first two finders also refuse a denominator of exactly 10. For example, 0.3 first comes
     * out of findSimpleFraction as 9/30 = 3/10 and is refused for that denominator.
     */
    static Fraction toFraction(double value) {
        Fraction result = findSimpleFraction(value);
        if (result == null || result.getDenominator() == 10L || result.getNumerator() == 0L) {
            result = fractionWithMaxDenominator(value, 98);
            if (result == null || result.getNumerator() == 0L) {
                result = searchFraction(value, 98);
                if (result == null || result.getNumerator() == 0L) {
                    result = null;
                }
            }
        }
        return result;
    }

    static final Fraction fractionWithMaxDenominator(double value, long maxDenominator) {
        // The denominator rounds back to roughly the scale, so the fraction is value*scale/scale
        // reduced. At a scale of 10^4, 0.25 gives 2500/10000 = 1/4. A value of 0 gives a numerator
        // of 0 and returns null.
        long numerator = Numerics.roundToLong(getPrecisionScale() * value);
        // For 1/3 at scale 10^4, the numerator is 3333, and 3333 / (1/3) rounds to 9999, so the
        // result is 3333/9999 = 1/3.
        long denominator = Numerics.roundToLong(numerator / value);
        Fraction result;
        if (numerator == 0L || denominator == 0L) {
            result = null;
        } else {
            result = new Fraction(numerator, denominator);
            if (result.getDenominator() > maxDenominator || result.getDenominator() == 10L) {
                result = null;
            }
        }
        return result;
    }

    private static String formatRounded(double value, boolean apply10Based) {
        // Rounds to AppSettings.decimals decimals only when apply10Based is set.
        return formatDecimal(apply10Based ? Numerics.roundToDecimals(value, AppSettings.decimals) : value);
    }

    /**
     * Scales value by multiplier and accepts the result when the product is a near-integer. With
     * 12, 0.75 gives 9, so 9/12 reduces to 3/4; with 6, the product 4.5 is rejected.
     */
    static final Fraction multipleAsFraction(double value, long multiplier) {
        double product = multiplier * value;
        return isNearInteger(product) ? new Fraction(Numerics.roundToLong(product), multiplier) : null;
    }

    /**
     * Prefix placed before a constant name: 1 gives an empty string and -1 gives "-", so results
     * read "pi" and "-pi" rather than "1pi". Other values print through formatDecimal, so 3.0
     * gives "3".
     */
    public static String coefficientString(double value) {
        final String coeff;
        if (value == 1) {
            coeff = "";
        } else if (value == -1) {
            coeff = "-";
        } else {
            coeff = formatDecimal(value);
        }
        return coeff;
    }

    /**
     * Returns the first candidate multiplier's result, already reduced. An input of 0 becomes 0/1
     * on the first try, which toFraction then rejects for its zero numerator.
     */
    static Fraction findSimpleFraction(double value) {
        Fraction result;
        for (int i = 0; i < denominatorCandidates.length; i++) {
            result = multipleAsFraction(value, denominatorCandidates[i]);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static final boolean isNearInteger(double value) {
        return Math.abs(value - Numerics.roundToLong(value)) < tolerance();
    }

    /**
     * Returns null when no finder matches, which leaves format printing only the rounded decimal.
     */
    private static String formatSymbolic(double value) {
        String result;

        Fraction fraction = toFraction(value);
        if (fraction != null) {
            // Fraction with denominator: for example, 15/8
            result = fraction.toString();
        } else {
            // Multiple or fraction of a known constant: for example, 2pi, sqrt(3)/2
            result = formatWithConstant(value);
            if (result == null) {
                // Fractional square root
                result = formatSquareRoot(value);
                if (result == null) {
                    // Fractional cubic root
                    result = formatCubeRoot(value);
                }
            }
        }
        return result;
    }

    /**
     * Checks each constant in array order. An exact ratio of 1 or -1 returns the bare name, and a
     * near-integer ratio returns a multiple such as "2pi". A ratio that rounds to 0 returns null
     * at once, without trying later constants.
     */
    private static String formatWithConstant(double value) {
        for (int i = 0; i < constantValues.length; ++i) {
            double ratio = value / constantValues[i];
            if (ratio == 1) {
                // Simple constant
                return constantNames[i];
            }
            if (ratio == -1) {
                // Simple constant with minus sign
                return "-" + constantNames[i];
            }
            if (isNearInteger(ratio)) {
                // Integer divisible by a simple constant
                long roundedInt = Numerics.roundToLong(ratio);
                return roundedInt != 0 ? coefficientString(roundedInt) + constantNames[i] : null;
            }
            // Candidate for a fraction with constant
            Fraction fraction = fractionWithMaxDenominator(ratio, 8);
            if (fraction != null) {
                return coefficientString(fraction.getNumerator()) + constantNames[i] + "/" + fraction.getDenominator();
            }
            fraction = searchFraction(ratio, 8);
            if (fraction != null) {
                return coefficientString(fraction.getNumerator()) + constantNames[i] + "/" + fraction.getDenominator();
            }
        }
        return null;
    }

    /**
     * An exact, non-negative whole square gives "sqrt(n)". Otherwise a fraction with denominator
     * at most 8 is sought, first by scaling and then by repeating-decimal search. A square of
     * 5.000000000000001 misses the exact test but reduces to 5/1, which prints as "sqrt(5)".
     */
    private static String formatSquareRoot(double value) {
        String result = null;
        final double squared = value * value;
        if (Numerics.isWholeNumber(squared)) {
            long roundedSquared = Numerics.roundToLong(squared);
            if (roundedSquared != 0) {
                result = "sqrt(" + roundedSquared + ")";
            }
        } else {
            Fraction fraction = fractionWithMaxDenominator(squared, 8);
            if (fraction != null) {
                result = "sqrt(" + fraction.toString() + ")";
            } else {
                fraction = searchFraction(squared, 8);
                if (fraction != null) {
                    result = "sqrt(" + fraction.toString() + ")";
                }
            }
        }
        return result;
    }

    /**
     * Follows the same pattern for value cubed, but without the searchFraction fallback. A
     * negative cube fails isWholeNumber and can only match through the scaled fraction.
     */
    private static String formatCubeRoot(double value) {
        String result = null;
        final double cubed = value * value * value;
        if (Numerics.isWholeNumber(cubed)) {
            long roundedCubed = Numerics.roundToLong(cubed);
            if (roundedCubed != 0) {
                result = "cbrt(" + roundedCubed + ")";
            }
        } else {
            Fraction fraction = fractionWithMaxDenominator(cubed, 8);
            if (fraction != null) {
                result = "cbrt(" + fraction.toString() + ")";
            }
        }
        return result;
    }
}
