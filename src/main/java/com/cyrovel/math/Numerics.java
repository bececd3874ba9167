/*
 * Collects numeric helpers: half-up rounding to longs, to decimals, to multiples and to a single
 * significant figure; root finders driven by Function.evaluate; and small checks and math
 * wrappers. Expressions builds its rounding on roundToLong, and isWholeNumber requires an exact,
 * non-negative value. bisectionRoot throws EvaluationException when the interval does not bracket
 * a sign change. newtonRoot caps its loop with AppSettings.getStepCount() and returns NaN on
 * divergence.
 */
package com.cyrovel.math;

import com.cyrovel.function.ConstantLineCurve;
import com.cyrovel.function.DerivativeFunction;
import com.cyrovel.function.Function;
import com.cyrovel.function.PartialDerivative;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.EvaluationException;

public final class Numerics {

    public static final double roundSignificant(double a) {
        double result;
        if (Double.isNaN(a)) {
            result = Double.NaN;
        } else {
            // Scales a into a small range, then picks the closest of 2, a multiple of 5 (0.5 if
            // that is 0) and a multiple of 10 (1 if that is 0). For example, 0.37 gives scaled = 3.7,
            // and the candidates 5, 1 and 2 yield 0.5.
            double scale = Numerics.pow(10.0, -Numerics.digitCount(Math.abs(a)) + 1);
            double scaled = a * scale;
            double rounded = Math.floor(0.5 + scaled);
            double best = Numerics.roundToMultiple(10.0, rounded);
            best = best != 0 ? best : 1;
            double five = Numerics.roundToMultiple(5.0, rounded);
            five = five != 0 ? five : 0.5;
            best = Math.abs(five - scaled) < Math.abs(best - scaled) ? five : best;
            best = Math.abs(2 - scaled) < Math.abs(best - scaled) ? 2 : best;
            result = best / scale;
        }
        return result;
    }

    /**
     * Adds half the multiple, divides, and truncates toward zero through the long cast:
     * roundToMultiple(10, 37) computes (5 + 37) / 10 = 4.2, so 40. Because the truncation goes
     * toward zero, -37 gives -30.
     */
    public static final double roundToMultiple(double multiple, double a) {
        return (long) ((multiple / 2 + a) / multiple) * multiple;
    }

    /**
     * Half-up rounding via floor: 1.234 at 2 decimals becomes floor(123.4 + 0.5) / 100 = 1.23. NaN
     * is returned explicitly, and infinities pass through the arithmetic unchanged.
     */
    public static final double roundToDecimals(double value, int decimals) {
        double result;
        if (Double.isNaN(value)) {
            result = Double.NaN;
        } else {
            double multiplier = Numerics.pow(10.0D, decimals);
            result = Math.floor(value * multiplier + 0.5D) / multiplier;
        }
        return result;
    }

    /**
     * Package-private wrapper that Expressions calls with a whole exponent, such as 10^decimals
     * for its scales and tolerances.
     */
    static final double power(double base, long exponent) {
        return Math.pow(base, exponent);
    }

    /**
     * Each call evaluates both ends, requires a sign change per haveOppositeSigns, and recurses
     * into the half where the change lies, so nested calls always bracket a change. It stops once
     * the width is under threshold / 5 and returns the midpoint. A width of 1 with threshold 0.01
     * halves nine times, down to about 0.00195.
     */
    public static final double bisectionRoot(Function f, double low, double high, double threshold) throws EvaluationException {
        double fLow = f.evaluate(low, 0, 0, 0);
        double fHigh = f.evaluate(high, 0, 0, 0);
        if (!Numerics.haveOppositeSigns(fLow, fHigh)) {
            throw new EvaluationException("No nullpoint found in the interval: [" + low + ", " + high + "]");
        }
        double mid = (low + high) / 2.0;
        if (!(high - low < threshold / 5.0)) {
            double fMid = f.evaluate(mid, 0, 0, 0);
            if (Numerics.haveOppositeSigns(fLow, fMid)) {
                mid = Numerics.bisectionRoot(f, low, mid, threshold);
            } else {
                mid = Numerics.bisectionRoot(f, mid, high, threshold);
            }
        }
        return mid;
    }

    public static final double newtonRoot(Function f, double x, double seedY, int precision) {
        // The iteration cap comes from getStepCount. Only the second evaluate argument varies,
        // and x stays fixed in the first.
        int iterations = AppSettings.getStepCount();
        // Precision 3 gives a threshold of 0.001; a step smaller than that ends the loop.
        double threshold = Numerics.pow(0.1, precision);
        PartialDerivative df = new PartialDerivative(f);
        double y = seedY;
        for (int i = 0; i < iterations; ++i) {
            double dy = df.evaluate(x, y, 0, 0);
            double yOld;
            if (dy == 0 && i == 0) {
                // flat start: retry from a shifted point
                yOld = seedY + 10;
                dy = df.evaluate(x, yOld, 0, 0);
            } else {
                yOld = y;
            }
            y = yOld - f.evaluate(x, yOld, 0, 0) / dy;
            double delta = Math.abs(yOld - y);
            if (delta < threshold) {
                break;
            }
            // From the seventh iteration on, a step still above 0.1 counts as divergence and
            // yields NaN.
            if (i > 5 && delta > 0.1) {
                return Double.NaN;
            }
        }
        // Reaching the cap without converging still returns the last iterate, rounded to precision
        // decimals.
        return Numerics.roundToDecimals(y, precision);
    }

    /**
     * Recurses until index reaches precision, then applies one Newton step per level while
     * unwinding, each step feeding the next: refineRoot(f, g, 3, 0) performs three steps from g.
     * An index at or above precision returns guess unchanged.
     */
    public static final double refineRoot(Function f, double guess, int precision, int index) {
        if (index < precision) {
            DerivativeFunction df = new DerivativeFunction(f);
            double x = Numerics.refineRoot(f, guess, precision, index + 1);
            double y = f.evaluate(x, 0, 0, 0);
            double dy = df.evaluate(x, ConstantLineCurve.step);
            x = x - y / dy;
            return x;
        }
        return guess;
    }

    /**
     * text must be non-null; only exact char matches count, so countChar("(a(b))", '(') is 2.
     */
    public static final int countChar(String text, char ch) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Fills the array in place and returns the same array, so callers may use either reference.
     */
    public static final double[][] fillNaN(double[][] matrix) {
        int i = 0;
        while (i < matrix.length) {
            int j = 0;
            // The inner bound is matrix.length, so each row needs at least that many entries.
            // Entries beyond it keep their values.
            while (j < matrix.length) {
                matrix[i][j] = Double.NaN;
                ++j;
            }
            ++i;
        }
        return matrix;
    }

    /**
     * Zero counts as non-positive, so (0, 1) are opposite but (0, -1) are not; bisectionRoot
     * classifies an endpoint that evaluates to exactly 0 this way. NaN on either side gives false.
     */
    public static final boolean haveOppositeSigns(double a, double b) {
        return a > 0.0 && b <= 0.0 ||
                a <= 0.0 && b > 0.0;
    }

    /**
     * Computes log(value) / log(base): value 8 in base 2 gives about 3, and a base of 1 divides by
     * zero.
     */
    public static final double logBase(double base, double value) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * 1000 gives 3 and 1001 gives 4. 0 gives -Infinity from log10, which the int cast turns into
     * Integer.MIN_VALUE.
     */
    public static final int ceilLog10(double value) {
        return (int) Math.ceil(Math.log10(value));
    }

    public static final double pow(double a, double b) {
        return Math.pow(a, b);
    }

    /**
     * Compares exactly, with no tolerance, so 3.0000001 fails. Negatives and NaN fail, while
     * positive infinity passes.
     */
    public static final boolean isWholeNumber(double value) {
        return value == Math.floor(value) &&
               value >= 0;
    }

    public static final boolean isFinite(double value) {
        return !Double.isInfinite(value) &&
               !Double.isNaN(value);
    }

    public static final double factorial(double value) {
        double fact;
        if (isFinite(value) && value >= 0) {
            fact = 1.0;
            // The loop runs up to floor(value), so 3.5 gives 6 and 0 gives 1. Large inputs
            // overflow to infinity, where the loop stops.
            for (int k = 1; k <= value && fact != Double.POSITIVE_INFINITY; ++k) {
                fact *= k;
            }
        }
        else {
            // Negative, NaN and infinite inputs land here.
            fact = Double.NaN;
        }
        return fact;
    }

    /**
     * Uses the same formula as logBase; digitCount calls it with base 10.
     */
    public static final double logarithm(double base, double value) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * Takes the integer part of log10, truncated toward zero, so 123 gives 2 and 0.37 gives 0. It
     * adds one when value equals 10^d exactly. roundSignificant turns this into its scale.
     */
    public static final int digitCount(double value) {
        int d = (int) Numerics.logarithm(10.0, value);
        d = Numerics.power(10.0, d) == value ? d + 1 : d;
        return d;
    }

    /**
     * Half-up via floor: 2.5 gives 3 and -2.5 gives -2. NaN becomes 0 through the long cast, and
     * out-of-range values clamp to the long limits.
     */
    public static long roundToLong(double value) {
        return (long) Math.floor(0.5 + value);
    }

    public static void sleep(int millis) {
        // The lock is private and never notified, so the call returns after millis (at least 1, as
        // wait(0) would never return) or on an interrupt.
        Object lock = new Object();
        synchronized (lock) {
            try {
                lock.wait(Math.max(1, millis));
            } catch (Exception e) {
                // interrupted: return early
            }
        }
    }
}
