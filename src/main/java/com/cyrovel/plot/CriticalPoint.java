package com.cyrovel.plot;

import com.cyrovel.function.ConstantLineCurve;
import com.cyrovel.function.Equation;
import com.cyrovel.function.XYEquation;
import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;

import java.io.Serializable;

/**
 * A notable point of one curve (or of two, for an intersection): its coordinates, what it is, the
 * curve it belongs to and that curve's colour.
 */
public class CriticalPoint implements Serializable {

    private final double x;
    private double y;
    /**
     * Indexes of the curves the point lies on; the first one labels and colours it.
     */
    private final int[] layers;
    private final String description;
    private final Function function;

    public CriticalPoint(Equation equation, double x, double y, int[] layers, String description, Function[] colours) {
        this.x = x;
        this.y = y;
        this.layers = layers;
        this.description = description;
        this.function = colours[layers[0] % colours.length];
    }

    /**
     * The point where f is zero between x1 and x2, with y taken on the curve there.
     */
    public CriticalPoint(XYEquation equation, com.cyrovel.function.Function f, double x1, double x2, int[] layers,
                         String description, Function[] colours) {
        this(equation, rootIn(f, x1, x2), Double.NaN, layers, description, colours);
        this.y = equation.evaluate(x, ConstantLineCurve.defaultY);
    }

    /**
     * Bisection to 10^-sampleCount; the midpoint when the ends show no sign change.
     */
    private static double rootIn(com.cyrovel.function.Function f, double x1, double x2) {
        try {
            return Numerics.bisectionRoot(f, x1, x2, Numerics.pow(0.1, AppSettings.getDecimals()));
        } catch (EvaluationException e) {
            return (x1 + x2) / 2;
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getXText() {
        return Expressions.format(x, true);
    }

    public String getYText() {
        return Expressions.format(y, true);
    }

    public String getDescription() {
        return description;
    }

    /**
     * The 1-based number of the curve, as in the label f1.
     */
    public int getIndex() {
        return layers[0] + 1;
    }

    /**
     * The curve's colour.
     */
    public Function getFunction() {
        return function;
    }
}
