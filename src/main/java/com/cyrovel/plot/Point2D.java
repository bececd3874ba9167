/*
 * Plain mutable pair of double coordinates with public fields and getters; findAxisIntersections
 * reads these from ConstantFunction.pointAt.
 */
package com.cyrovel.plot;

import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;

public class Point2D {

    public double xCoord;
    public double yCoord;

    public Point2D(double xCoord, double yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    public double getXCoord() {
        return xCoord;
    }

    public double getYCoord() {
        return yCoord;
    }

    /**
     * Both coordinates are rounded to AppSettings.decimals decimals before formatting.
     */
    @Override
    public String toString() {
        return '(' + Expressions.formatDecimal(Numerics.roundToDecimals(xCoord, AppSettings.decimals)) + ", " +
                Expressions.formatDecimal(Numerics.roundToDecimals(yCoord, AppSettings.decimals)) + ')';
    }
}
