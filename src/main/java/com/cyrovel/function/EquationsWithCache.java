/*
 * Answers plotting queries for function values, first and second derivatives and integrals of
 * parsed equations, and stores each in an array keyed by x grid row and equation column. Each
 * lookup maps a screen pixel, or an x lying exactly on the grid, to a row through screenToIndex,
 * computes the value on a miss and stores it when the row lies in range. Derivative,
 * second-derivative and integral arrays are created on first use, and integral columns are filled
 * in one sweep outward from x = 0. rebuildCache must run after the plotter's range or width
 * changes; it copies reusable values into recycled arrays and swaps them in unless the plotter was
 * cancelled.
 */
package com.cyrovel.function;

import android.util.Log;

import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.EvaluationException;
import com.cyrovel.plot.ExpressionParser;
import com.cyrovel.plot.GraphPlot;
import com.cyrovel.plot.InvalidPartException;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;

/**
 * Caches function, derivative, second derivative and integral values of the
 * plotted equations.
 * 
 * The cache covers three screen widths: one to the left of the visible range,
 * the visible range and one to the right. Each cache row belongs to one x
 * step, each column to one equation and row of values.
 */
public class EquationsWithCache implements Serializable {
	/**
	 * Right end of the cached x span, one visible range width beyond the plotter's xMax.
	 */
	private double cachedMax;
	private Integral[] integrals;
	/**
	 * Integral values per row and column; null until the first integral lookup, and set to null
	 * again if its initialisation is cancelled.
	 */
	private double[][] integralValues;
	private double[][] oldIntegralValues;
	/**
	 * Number of parsed equations; together with valuesPerEquation it sets the column count of
	 * every cache row.
	 */
	private final int equationCount;
	/**
	 * One row per x grid step and one column per equation and value row, at index eqnIndex +
	 * equationCount * row; Double.NEGATIVE_INFINITY marks an empty slot, so a result that is
	 * itself negative infinity is recomputed on every lookup.
	 */
	private double[][] functionValues;
	/**
	 * Array swapped out by the last rebuildCache; newFunctionCache hands it back when its row
	 * count matches, so two arrays alternate and a rebuild need not allocate. The other old*Values
	 * fields work the same way for their kinds.
	 */
	private double[][] oldFunctionValues;
	private final Equation[] equations;
	/**
	 * Left end of the cached x span; row r holds x = cachedMin + r * getStep().
	 */
	private double cachedMin;
	/**
	 * Width xMax - xMin of the visible range when the cache was last built, compared in
	 * rebuildCache to detect a change of zoom.
	 */
	private double cachedRange;
	/**
	 * Created per equation by getDerivative and used only for root finding; cached derivative
	 * values come from difference quotients instead.
	 */
	private DerivativeFunction[] derivatives;
	private SecondDerivative[] secondDerivatives;
	private double[][] derivativeValues;
	private double[][] oldDerivativeValues;
	private double[][] secondDerivativeValues;
	private double[][] oldSecondDerivativeValues;
	/**
	 * Row of the first visible pixel, so pixel p maps to row p + cachedXOffset; a negative value
	 * means it is unknown, and screenToIndex then recomputes it by rounding.
	 */
	private int cachedXOffset;
	/**
	 * Row count of every cache array, three times the pixel width.
	 */
	private int cachedCacheWidth;
	private int cachedPixelCount;
	/**
	 * Hit and miss counters, reported and reset by logStats.
	 */
	private int functionHits = 0, functionMisses = 0, derivativeHits = 0, derivativeMisses = 0, secondDerivativeHits = 0, secondDerivativeMisses = 0, integralMisses = 0,
			integralHits = 0;
	private final GraphPlot plotter;
	/**
	 * One flag per column, set once fillIntegralFromStart finished that column without
	 * cancellation and cleared by rebuildCache.
	 */
	public boolean[] integralReady;
	/**
	 * Value rows per equation; row arguments must stay below it, or the column index runs into
	 * another equation's columns.
	 */
	private final int valuesPerEquation;

	public EquationsWithCache(String[] expressions, @NotNull GraphPlot plotter) throws InvalidPartException {
		this.plotter = plotter;
		// Parsing failures surface here as InvalidPartException, before any cache is set up.
		equations = ExpressionParser.parseEquations(expressions, plotter);
		equationCount = expressions.length;
		// Example: width 100 and visible x from -5 to 5 give 300 rows covering -15 to 15, a step
		// of 0.1 and an offset of 100, so pixel 0 is row 100 at x = -5.
		cachedPixelCount = plotter.getWidth();
		cachedCacheWidth = cachedPixelCount * 3;
		cachedRange = plotter.getXMax() - plotter.getXMin();
		cachedMin = plotter.getXMin() - cachedRange;
		cachedMax = plotter.getXMax() + cachedRange;
		cachedXOffset = cachedPixelCount;
		// three value rows per equation when a ConstantLineCurve is present and the setting is on
		valuesPerEquation = hasImplicitCurve() && AppSettings.autoScale ? 3 : 1;
		// Only the function cache is allocated here; the other kinds wait for their first lookup.
		initFunctionCache();

		// Sized after valuesPerEquation is known, giving one flag per column.
		integralReady = new boolean[equationCount * valuesPerEquation];
	}

	/**
	 * Maps a screen pixel, or failing that an x value, to a cache row.
	 * 
	 * @return index of the cache row, or Integer.MIN_VALUE / 4 if there is none
	 */
	private int screenToIndex(double x, int xScreenPixel) {
		// Result when there is no usable row; any negative result fails the bounds checks of the
		// callers.
		int refIndex = Integer.MIN_VALUE / 4;
		if (functionValues != null) {
			// Rounding here keeps the pixel path usable even when xMin is off the grid, which
			// rebuildCache records as a negative offset.
			if (cachedXOffset < 0) {
				// offset unknown, recompute it
				cachedXOffset = (int) Math.round((plotter.getXMin() - cachedMin) / getStep());
			}

			// Pixels left of the cache, including the Integer.MIN_VALUE / 4 sentinel, fall back to
			// the x value.
			if (xScreenPixel < 0 - cachedXOffset) {
				// no usable screen pixel, so use the x value instead
				double refIndexDouble = (x - cachedMin) / getStep();
				// Only an x lying on the grid maps to a row, so other x values bypass the cache;
				// with cachedMin -15 and step 0.1, x = -5 gives row 100, while x = -4.95 gives
				// 100.5 and no row.
				if (Expressions.isNearInteger(refIndexDouble)) {
					refIndex = (int) Math.round(refIndexDouble);
					if (refIndex < 0 || refIndex >= functionValues.length) {
						refIndex = Integer.MIN_VALUE / 4;
					}
				}
			} else if (cachedXOffset >= 0) {
				// The pixel path does no bounds check; callers compare the result with the array
				// length.
				refIndex = xScreenPixel + cachedXOffset;
			}
		}

		return refIndex;
	}

	/**
	 * Formats a hit rate with integer division; 3 hits and 1 miss give "75% = 3 / 4" after the
	 * label.
	 */
	private String statsLine(String label, int hits, int miss) {
		int total = hits + miss;
		return total > 0 ? label + ": " + (hits * 100 / total) + "% = " + hits + " / " + total : label + ": No cache lookups";

	}

	/**
	 * Fills one integral column with the integral from 0 to each grid x, sweeping right and then
	 * left from the row holding x = 0. The ready flag is set only when the sweeps ran uncancelled,
	 * so an interrupted column is filled again on the next lookup.
	 */
	private void fillIntegralFromStart(int eqnIndex, double y, int row) {

		// integrate from x = 0.0
		double realStart = 0.0;

		// convert to cache array index
		int refIndex = (int) Math.floor((realStart - cachedMin) / getStep());

		// Example: cachedMin -15 and step 0.1 put x = 0 at row 150; the forward sweep writes 0
		// there, and the backward sweep finds that row filled and continues leftwards from it.
		fillIntegralForward(eqnIndex, y, row, refIndex);
		fillIntegralBackward(eqnIndex, y, row, refIndex);
		if (!plotter.isCancelled()) {
			integralReady[eqnIndex + equationCount * row] = true;
		}
	}

	/**
	 * Writes a running sum into each empty row from refIndex to the last row, adding step times f
	 * at that row's x, so with f = 1 and step 0.1 rows 150, 151 and 152 get 0, 0.1 and 0.2. Rows
	 * already filled are kept and restart the sum from their own value.
	 */
	private void fillIntegralForward(int eqnIndex, double y, int row, int refIndex) {
		double previousIntegral, epsilon;
		// A start row outside the cache means 0 lies beyond one end; a forward sweep is only
		// useful then if the whole span lies right of 0.
		if (refIndex < 0 || refIndex >= cachedCacheWidth) {
			if (cachedMin > 0.0) {
				refIndex = 0;
				// integral from 0 up to the start of the cache
				if (integralValues[0][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY)
					previousIntegral = getIntegral(eqnIndex).integrateSteps(cachedMin, y, 1000);
				else
					previousIntegral = integralValues[0][eqnIndex + equationCount * row];
			} else {
				// 0 lies right of the cache, nothing to fill forwards
				return;
			}
		} else {
			previousIntegral = 0;
		}
		// The start row is overwritten with the seed, so the loop reads it back as filled on its
		// first pass.
		integralValues[refIndex][eqnIndex + equationCount * row] = previousIntegral;

		// One row's width of x, which is the visible range divided by the pixel count.
		epsilon = getStep();

		for (;refIndex < cachedCacheWidth;refIndex++) {
			if (integralValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
				double x = refIndex * epsilon + cachedMin;
				// stop accumulating once the integral became NaN
				if (!Double.isNaN(previousIntegral)) {
					// Passing refIndex - cachedXOffset as the pixel makes evaluateFunction resolve
					// to this same row, so the function values computed here are cached too.
					previousIntegral += epsilon * evaluateFunction(eqnIndex, x, refIndex - cachedXOffset, y, row);
				}

				// A NaN sum is stored unchanged in every later empty row.
				integralValues[refIndex][eqnIndex + equationCount * row] = previousIntegral;
			} else {
				previousIntegral = integralValues[refIndex][eqnIndex + equationCount * row];
			}
		}
	}

	/**
	 * Logs only when some counter is nonzero, then zeroes all of them, so each report covers the
	 * calls since the previous one.
	 */
	private void logStats(final String title) {
		if (functionHits + functionMisses + derivativeHits + derivativeMisses + secondDerivativeHits + secondDerivativeMisses + integralMisses + integralHits > 0) {
			String msg = statsLine(title + " \t - Function ", functionHits, functionMisses)
					+ statsLine("\t\t - Derivate ", derivativeHits, derivativeMisses)
					+ statsLine("\t\t - Second D ", secondDerivativeHits, secondDerivativeMisses)
					+ statsLine("\t\t - Integral ", integralHits, integralMisses);
			Log.d("d", msg);

			// clear stats for next batch of calls
			functionMisses = functionHits = 0;
			derivativeMisses = derivativeHits = 0;
			secondDerivativeMisses = secondDerivativeHits = 0;
			integralMisses = integralHits = 0;
		}
	}

	/**
	 * Mirror of fillIntegralForward towards row 0: each empty row gets the sum of the row to its
	 * right minus step times f at its own x, so with f = 1 and step 0.1 rows 149 and 148 get -0.1
	 * and -0.2.
	 */
	private void fillIntegralBackward(int eqnIndex, double y, int row, int refIndex) {
		double previousIntegral;
		if (refIndex < 0 || refIndex >= cachedCacheWidth) {
			if (cachedMax < 0.0) {
				refIndex = cachedCacheWidth - 1;
				// integral from 0 down to the end of the cache
				if (integralValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY)
					previousIntegral = getIntegral(eqnIndex).integrateSteps(cachedMax, y, 1000);
				else
					previousIntegral = integralValues[refIndex][eqnIndex + equationCount * row];
			} else {
				// 0 lies left of the cache, nothing to fill backwards
				return;
			}
		} else {
			previousIntegral = 0;
		}
		// Rewrites the start row; after a forward sweep from the same row it already holds the
		// same 0.
		integralValues[refIndex][eqnIndex + equationCount * row] = previousIntegral;
		double epsilon = getStep();

		for (;refIndex >= 0;refIndex--) {
			if (integralValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
				double x = refIndex * epsilon + cachedMin;
				// stop accumulating once the integral became NaN
				if (!Double.isNaN(previousIntegral)) {
					previousIntegral -= epsilon * evaluateFunction(eqnIndex, x, refIndex - cachedXOffset, y, row);
				}
				integralValues[refIndex][eqnIndex + equationCount * row] = previousIntegral;
			} else {
				previousIntegral = integralValues[refIndex][eqnIndex + equationCount * row];
			}
		}
	}

	/**
	 * A reused array keeps its old contents, but the copy loop in rebuildCache overwrites every
	 * column of each row it reaches, and a cancelled rebuild never swaps the array in.
	 */
	private double[][] newFunctionCache(int len) {

		// reuse the previous cache array when its length matches
		double[][] newValues;
		if (oldFunctionValues != null && oldFunctionValues.length == len) {
			newValues = oldFunctionValues;
		} else {
			Log.d("debugMessage", "New cache created!!!");

			newValues = new double[len][equationCount * valuesPerEquation];
		}
		return newValues;
	}

	/**
	 * True as soon as one equation is a ConstantLineCurve or a subclass of it; false for an empty
	 * array.
	 */
	private boolean hasImplicitCurve() {
		boolean hasLineCurve = false;
		for (Equation eqn: equations) {
			if (eqn instanceof ConstantLineCurve) {
				hasLineCurve = true;
				break;
			}
		}
		return hasLineCurve;
	}

	/**
	 * Same reuse rule as newFunctionCache, for derivative rows.
	 */
	private double[][] newDerivativeCache(int len) {
		double[][] newValues;
		if (oldDerivativeValues != null && oldDerivativeValues.length == len) {
			newValues = oldDerivativeValues;
		} else {

			Log.d("debugMessage", "New oldDerivateValues cache created!!!");

			newValues = new double[len][equationCount * valuesPerEquation];
		}
		return newValues;
	}

	/**
	 * Builds each DerivativeFunction once on demand and keeps it for later root searches.
	 */
	private DerivativeFunction getDerivative(int eqnIndex) {
		if (derivatives == null) {
			derivatives = new DerivativeFunction[equationCount];
		}
		if (derivatives[eqnIndex] == null) {
			derivatives[eqnIndex] = new DerivativeFunction(equations[eqnIndex]);
		}
		return derivatives[eqnIndex];
	}

	/**
	 * Marks every slot empty; at construction no old array exists yet, so the array is newly
	 * allocated.
	 */
	private void initFunctionCache() {
		functionValues = newFunctionCache(cachedCacheWidth);
		for (int row = 0; row < cachedCacheWidth; row++) {
			for (int k = 0; k < functionValues[row].length; k++) {
				functionValues[row][k] = Double.NEGATIVE_INFINITY;
			}
		}
	}

	/**
	 * Width of x per row; the span is three visible ranges spread over three times the pixels, so
	 * this equals the visible range over the pixel width.
	 */
	private double getStep() {
		return (cachedMax - cachedMin) / cachedCacheWidth;
	}

	/**
	 * Same reuse rule as newFunctionCache, for second-derivative rows.
	 */
	private double[][] newSecondDerivativeCache(int len) {
		double[][] newValues;
		if (oldSecondDerivativeValues != null && oldSecondDerivativeValues.length == len) {
			newValues = oldSecondDerivativeValues;
		} else {
			Log.d("debugMessage", "New oldSecondDerivateValues cache created!!!");

			newValues = new double[len][equationCount * valuesPerEquation];
		}
		return newValues;
	}

	/**
	 * Built once per equation on demand; the cast requires an XYEquation and throws
	 * ClassCastException otherwise.
	 */
	private SecondDerivative getSecondDerivative(int eqnIndex) {
		if (secondDerivatives == null) {
			secondDerivatives = new SecondDerivative[equationCount];
		}
		if (secondDerivatives[eqnIndex] == null) {
			secondDerivatives[eqnIndex] = new SecondDerivative((XYEquation) equations[eqnIndex]);
		}
		return secondDerivatives[eqnIndex];
	}

	/**
	 * Always allocates a fresh array with every slot empty; it does not take the reuse path of
	 * newDerivativeCache.
	 */
	private void initDerivativeCache() {
		derivativeValues = new double[cachedCacheWidth][equationCount * valuesPerEquation];
		for (int row = 0; row < cachedCacheWidth; row++) {
			for (int k = 0; k < derivativeValues[row].length; k++) {
				derivativeValues[row][k] = Double.NEGATIVE_INFINITY;
			}
		}
	}

	private void initSecondDerivativeCache() {
		secondDerivativeValues = new double[cachedCacheWidth][equationCount * valuesPerEquation];
		for (int row = 0; row < cachedCacheWidth; row++) {
			for (int k = 0; k < secondDerivativeValues[row].length; k++) {
				secondDerivativeValues[row][k] = Double.NEGATIVE_INFINITY;
			}
		}
	}

	private double[][] newIntegralCache(int len) {
		double[][] newValues;
		if (oldIntegralValues != null && oldIntegralValues.length == len) {
			newValues = oldIntegralValues;
		} else {
			Log.d("debugMessage", "New oldDerivateValues cache created!!!");

			newValues = new double[len][equationCount * valuesPerEquation];
		}
		return newValues;
	}

	/**
	 * Checks for cancellation once per row and then leaves integralValues null, which
	 * evaluateIntegralCached turns into NaN; a later lookup starts the allocation again.
	 */
	private void initIntegralCache() {
		integralValues = new double[cachedCacheWidth][equationCount * valuesPerEquation];
		for (int row = 0; row < cachedCacheWidth; row++) {
			if (plotter.isCancelled()) {
				integralValues = null;
				return;
			}
			for (int k = 0; k < integralValues[row].length; k++) {
				integralValues[row][k] = Double.NEGATIVE_INFINITY;
			}
		}
	}

	/**
	 * Evaluates value row 0 without a screen pixel, so the cache is used only when x lies on the
	 * grid.
	 */
	public double evaluate(int eqnIndex, double x, double y) {
		// Integer.MIN_VALUE / 4 means no screen pixel is known
		return evaluateFunction(eqnIndex, x, Integer.MIN_VALUE / 4, y, 0);
	}

	/**
	 * Bisection on the equation's underlying function between low and high, without the cache;
	 * EvaluationException from the search propagates.
	 */
	public double findRoot(int eqnIndex, double low, double high, double threshold) throws EvaluationException {
		return Numerics.bisectionRoot(getEquation(eqnIndex).getFunction(), low, high, threshold);
	}

	/**
	 * Searches the symbolic DerivativeFunction rather than the cached difference quotients.
	 */
	public double findDerivativeRoot(int eqnIndex, double low, double high, double threshold, int row) throws EvaluationException {
		return Numerics.bisectionRoot(getDerivative(eqnIndex), low, high, threshold);
	}

	/**
	 * Central difference with h = AppSettings.derivativeStep. Example: f = x², x = 1 and h = 0.01
	 * give (1.0201 - 0.9801) / 0.02 = 2. Reads derivativeValues.length when the second derivative
	 * is shown, so the derivative cache must exist; evaluateDerivativeCached creates it first.
	 */
	public double evaluateDerivative(int eqnIndex, double x, double y, int row, int refIndex) {
		// (f(x+dx) - f(x-dx)) / 2dx

		double scaledUp = evaluate(eqnIndex, x + AppSettings.derivativeStep, y);
		double scaledDown = evaluate(eqnIndex, x - AppSettings.derivativeStep, y);

		// Only while second derivatives are shown and the row is valid does it also record a
		// second difference, reusing the two samples already taken.
		if (plotter.showSecondDerivative && refIndex >= 0 && refIndex < derivativeValues.length) {

			// Example for f = x², x = 1, h = 0.01: derivAbove 0.0201 minus derivBelow 0.0199 is
			// 0.0002, and dividing by 0.0001 gives 2.
			double atX = evaluate(eqnIndex, x, y);
			double derivBelow = atX - scaledDown;
			double derivAbove = scaledUp - atX;

			// Created here because this path can run before evaluateSecondDerivativeCached has
			// created the array.
			if (secondDerivativeValues == null) {
				initSecondDerivativeCache();
			}
			// second difference quotient
			secondDerivativeValues[refIndex][eqnIndex + equationCount * row] = (derivAbove - derivBelow)
					/ (AppSettings.derivativeStep * AppSettings.derivativeStep);
		}

		return (scaledUp - scaledDown) / (2 * AppSettings.derivativeStep);
	}

	/**
	 * Returns the stored value of one equation at x, or computes it through XYEquation.evaluate on
	 * a miss and stores it when the row lies in the cache; an x outside the cache is computed on
	 * every call.
	 */
	public double evaluateFunction(int eqnIndex, double x, int xScreenPixel, double y, int row) {
		// These checks run only in debug mode; without them a non-XYEquation fails at the cast
		// below.
		if (AppSettings.debugEnabled) {
			if (xScreenPixel != Integer.MIN_VALUE / 4 && (xScreenPixel < 0 || xScreenPixel > cachedCacheWidth)) {
				throw new IllegalArgumentException("invalid xScreen");
			}

			if (eqnIndex > equationCount || eqnIndex < 0) {
				throw new IllegalArgumentException("Invalid eqnIndex " + eqnIndex);
			}

			if (equations[eqnIndex] == null) {
				throw new IllegalArgumentException("Equation with index " + eqnIndex + " is null");
			}

			if (!(equations[eqnIndex] instanceof XYEquation)) {
				throw new IllegalArgumentException("Equation with index " + eqnIndex + " is no EquationInXY but is " + equations[eqnIndex].getClass().getSimpleName());
			}
		}

		int refIndex = screenToIndex(x, xScreenPixel);
		double result;
		if (functionValues == null || refIndex < 0 || refIndex >= functionValues.length || functionValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
			functionMisses++;
			result = ((XYEquation) equations[eqnIndex]).evaluate(x, y);
			if (functionValues != null && refIndex >= 0 && refIndex < functionValues.length) {
				functionValues[refIndex][eqnIndex + equationCount * row] = result;
			}

		} else {
			functionHits++;
			result = functionValues[refIndex][eqnIndex + equationCount * row];
		}
		return result;
	}

	/**
	 * Returns the equation at the given index.
	 */
	public Equation getEquation(int eqnIndex) {
		return equations[eqnIndex];
	}

	/**
	 * Rebuilds the caches when the visible range or the screen width changed,
	 * copying over the values that are still inside the new range.
	 */
	public void rebuildCache() {

		double xMin = plotter.getXMin();
		double xMax = plotter.getXMax();
		double range = xMax - xMin;
		// The new span again reaches one visible range beyond each edge.
		double newMin = xMin - range;
		double newMax = xMax + range;
		int newPixelCount = plotter.getWidth();
		int px3 = newPixelCount * 3;

		// Reports the counters gathered while plotting since the last call.
		logStats("Plot function");
		// A width of 0 or less leaves the cache and the offset untouched.
		if (newPixelCount > 0) {
			// Rebuilds only when the visible range leaves the cached span, the pixel width changes
			// or the last two tests see a change of range width; a pan that stays inside the span
			// skips to the offset update below.
			if (xMin < cachedMin || xMax > cachedMax || cachedPixelCount != newPixelCount || Numerics.roundToLong(cachedRange - range) != 0 || !Expressions.isNearInteger(cachedRange - range)) {

				if (!plotter.isCancelled()) {
					// Each kind gets a new array only if it exists now, so kinds not yet created
					// stay absent after a rebuild.
					double[][] newValues = newFunctionCache(px3);
					double[][] newDerivatives = null;
					double[][] newSecondDerivatives = null;
					double[][] newIntegrals = null;
					if (derivativeValues != null) {
						newDerivatives = newDerivativeCache(px3);
					}
					if (secondDerivativeValues != null) {
						newSecondDerivatives = newSecondDerivativeCache(px3);
					}
					if (integralValues != null) {
						newIntegrals = newIntegralCache(px3);
					}

					// copy old values across where the new x lies inside the old cache
					for (int refIndex = 0; refIndex < px3; refIndex++) {
						if (plotter.isCancelled()) {
							break;
						}
						// Grid x of the new row, looked up in the old cache through the x path; a
						// value carries over only when it lands on an old grid point, e.g. with
						// step 0.1 a new min 10 above the old one makes new row 0 read old row
						// 100.
						double x = refIndex * (newMax - newMin) / px3 + newMin;
						int oldIndex = screenToIndex(x, Integer.MIN_VALUE / 4);
						for (int k = 0; k < equationCount * valuesPerEquation; k++) {
							if (functionValues == null || oldIndex < 0) {
								functionMisses++;
								newValues[refIndex][k] = Double.NEGATIVE_INFINITY;
							} else {
								functionHits++;
								newValues[refIndex][k] = functionValues[oldIndex][k];
							}

							if (derivativeValues != null && newDerivatives != null) {
								if (oldIndex < 0) {
									derivativeMisses++;
									newDerivatives[refIndex][k] = Double.NEGATIVE_INFINITY;
								} else {
									derivativeHits++;
									newDerivatives[refIndex][k] = derivativeValues[oldIndex][k];
								}
							}

							if (secondDerivativeValues != null && newSecondDerivatives != null) {
								if (oldIndex < 0) {
									secondDerivativeMisses++;
									newSecondDerivatives[refIndex][k] = Double.NEGATIVE_INFINITY;
								} else {
									secondDerivativeHits++;
									newSecondDerivatives[refIndex][k] = secondDerivativeValues[oldIndex][k];
								}
							}

							if (integralValues != null && newIntegrals != null) {
								if (oldIndex < 0) {
									integralMisses++;
									newIntegrals[refIndex][k] = Double.NEGATIVE_INFINITY;
								} else {
									integralHits++;
									newIntegrals[refIndex][k] = integralValues[oldIndex][k];
								}
								// Clears every column's flag, since a copied column may hold empty
								// rows that only a fresh fill covers.
								integralReady[k] = false;
							}
						}
					}

					logStats("Rebuild cache");

					// A cancelled copy is dropped and the old cache kept, as rows it did not reach hold no
					// values of the new range.
					if (!plotter.isCancelled()) {
						// replace old values
						cachedMin = newMin;
						cachedMax = newMax;
						cachedCacheWidth = px3;
						cachedPixelCount = newPixelCount;
						cachedRange = range;

						// The replaced arrays become the old ones that the next rebuild may reuse.
						oldFunctionValues = functionValues;
						functionValues = newValues;

						oldDerivativeValues = derivativeValues;
						derivativeValues = newDerivatives;

						oldSecondDerivativeValues = secondDerivativeValues;
						secondDerivativeValues = newSecondDerivatives;

						oldIntegralValues = integralValues;
						integralValues = newIntegrals;
					}
				}
			}
			// Row of xMin in the current cache, equal to the pixel width right after a rebuild;
			// when xMin is off the grid this is the negative sentinel, and screenToIndex later
			// rounds it instead.
			cachedXOffset = screenToIndex(xMin, Integer.MIN_VALUE / 4);
		}

		if (plotter.isCancelled()) {
			Log.d("debugMessage", "EquationInXY.rebuildCache() interrupted");
		}

	}
	/**
	 * Flag for one whole column; it says nothing about single rows written by other lookups.
	 */
	public boolean isIntegralCached(int eqnIndex, int row) {
		return integralReady[eqnIndex + equationCount * row];
	}
	/**
	 * Calls evaluateDerivative after checking the cache.
	 */
	public double evaluateDerivativeCached(int eqnIndex, double x, int xScreen, double y, int row) {
		int refIndex = screenToIndex(x, xScreen);
		double result;
		if (derivativeValues == null || refIndex < 0 || refIndex >= derivativeValues.length || derivativeValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
			derivativeMisses++;
			if (derivativeValues == null) {
				initDerivativeCache();
			}
			result = evaluateDerivative(eqnIndex, x, y, row, refIndex);
			// A miss at a row outside the cache is computed but not stored.
			if (refIndex >= 0 && refIndex < derivativeValues.length) {
				derivativeValues[refIndex][eqnIndex + equationCount * row] = result;
			}
		} else {
			derivativeHits++;
			result = derivativeValues[refIndex][eqnIndex + equationCount * row];
		}
		return result;
	}

	/**
	 * Bisection on the symbolic SecondDerivative of the equation.
	 */
	public double findSecondDerivativeRoot(int eqnIndex, double low, double high, double threshold, int row) throws EvaluationException {
		return Numerics.bisectionRoot(getSecondDerivative(eqnIndex), low, high, threshold);
	}

	@NotNull
	public Equation[] getEquations() {
		return equations;
	}

	/**
	 * Reads the second-derivative cache, which evaluateDerivative may also have filled with
	 * difference quotients; on a miss it evaluates the symbolic SecondDerivative and stores the
	 * value when the row is in range.
	 */
	public double evaluateSecondDerivativeCached(int eqnIndex, double x, int xScreen, double y, int row) {
		int refIndex = screenToIndex(x, xScreen);

		double value;
		if (secondDerivativeValues == null || refIndex < 0 || refIndex >= secondDerivativeValues.length
				|| secondDerivativeValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
			secondDerivativeMisses++;
			value = getSecondDerivative(eqnIndex).evaluate(x, y);
			if (secondDerivativeValues == null) {
				initSecondDerivativeCache();
			}
			if (refIndex >= 0 && refIndex < secondDerivativeValues.length) {
				secondDerivativeValues[refIndex][eqnIndex + equationCount * row] = value;
			}
		} else {
			secondDerivativeHits++;
			value = secondDerivativeValues[refIndex][eqnIndex + equationCount * row];
		}
		return value;
	}

	public int getEquationCount() {
		return equationCount;
	}

	/**
	 * Returns the integral from 0 to x for one column: on a miss it creates the integral cache,
	 * fills the whole column once and reads the row again, falling back on Integral.evaluate for
	 * an x off the grid or a row left empty. NaN signals a cancelled initialisation or fill.
	 */
	public double evaluateIntegralCached(int eqnIndex, double x, int xScreen, double y, int row) {
		int refIndex = screenToIndex(x, xScreen);
		double result;
		if (integralValues == null || refIndex < 0 || refIndex >= integralValues.length || integralValues[refIndex][eqnIndex + equationCount * row] == Double.NEGATIVE_INFINITY) {
			integralMisses++;
			if (integralValues == null) {
				initIntegralCache();
				if (integralValues == null) {
					return Double.NaN;
				}
				// A fresh array invalidates any earlier fill of this column.
				integralReady[eqnIndex + equationCount * row] = false;
			}

			// Only a lookup inside the cache triggers the column fill.
			if (refIndex >= 0 && refIndex < integralValues.length && !isIntegralCached(eqnIndex, row)) {
				fillIntegralFromStart(eqnIndex, y, row);
				if (plotter.isCancelled()) {
					return Double.NaN;
				}
			}

			// look up the cache again; fall back on the uncached integral
			if (integralValues != null && refIndex >= 0 && refIndex < integralValues.length && integralValues[refIndex][eqnIndex + equationCount * row] != Double.NEGATIVE_INFINITY) {
				integralHits++;
				result = integralValues[refIndex][eqnIndex + equationCount * row];
			} else {
				// The fallback integrates from 0 to x numerically with the configured step count.
				result = getIntegral(eqnIndex).evaluate(x, y);
				if (refIndex >= 0 && refIndex < integralValues.length) {
					integralValues[refIndex][eqnIndex + equationCount * row] = result;
				}
			}

		} else {
			integralHits++;
			result = integralValues[refIndex][eqnIndex + equationCount * row];
		}
		return result;
	}

	/**
	 * Builds on demand an Integral from 0 to x, matching the start of the column fills; the array
	 * is indexed by eqnIndex alone, so all value rows of an equation share one Integral.
	 */
	public Integral getIntegral(int eqnIndex) {
		if (integrals == null) {
			integrals = new Integral[equationCount * valuesPerEquation];
		}
		if (integrals[eqnIndex] == null) {
			integrals[eqnIndex] = new Integral(new Constant(0), new VariableX(), (XYEquation) equations[eqnIndex]);
		}
		return integrals[eqnIndex];
	}
}
