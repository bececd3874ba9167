/*
 * Holds one graph's saved setup: name, expression strings, an optional Function array, x/y/z
 * ranges and four display flags. getImage gives a thumbnail, taking it from the shared BitmapCache
 * by name or drawing it with a GraphPlot without axes, titles, grid or labels and storing it back
 * there. The decimal helpers derive a display precision from each range's width, and the format
 * methods round the range ends with it. equals and hashCode cover every field except the transient
 * image.
 */
package com.cyrovel.plot;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyrovel.gui.CanvasGraphics;
import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;

import java.io.Serializable;
import java.util.Arrays;

public class GraphSettings implements Serializable {

    /**
     * Public and mutable, so any holder can change the ranges; getImage does not notice such
     * changes unless the thumbnail size changes.
     */
    public double xMin = -10;
    public double xMax = 10;
    public double yMin = -10;
    public double yMax = 10;
    public double zMin = -10;
    public double zMax = 10;

    public String name;
    public String[] expressions;

    /**
     * May stay null through every constructor except the last; getFunctions then substitutes
     * Function.defaults().
     */
    public Function[] functions;

    public boolean antialias;
    public boolean showAxes;
    public boolean showGrid;
    public boolean dashedLines;
    /**
     * Transient, so a deserialized instance starts with null and getImage fetches the image again
     * by name.
     */
    private transient Bitmap cachedImage;

    /**
     * Static, so it is never part of a serialized instance; transient has no effect here.
     */
    public static final transient GraphSettings DEFAULT = new GraphSettings("Default", new String[]{"y=x"}, -10, 10, -10, 10, -10, 10,
                                                                            false, false, false, false);

    public GraphSettings(String name, String expressions, double xMin, double xMax, double yMin, double yMax) {
        this(name, new String[]{expressions}, xMin, xMax, yMin, yMax);
    }

    public GraphSettings(String name, String[] expressions, double xMin, double xMax, double yMin, double yMax) {
        this(name, expressions, xMin, xMax, yMin, yMax, -10, 10, false, false, false, false);
    }

    /**
     * Passes -10 and 10 into the two unused range slots, and the given zMin and zMax into the last
     * pair.
     */
    public GraphSettings(String name, String[] expressions, double xMin, double xMax, double yMin, double yMax,
                         double zMin, double zMax, boolean antialias, boolean showAxes, boolean showGrid, boolean dashedLines) {
        this(name, expressions, false, xMin, xMax, yMin, yMax, -10, 10, zMin, zMax, antialias, showAxes,
            showGrid, dashedLines);
    }

    /**
     * The z flag and the two zRangeOld values are accepted but not stored.
     */
    public GraphSettings(String name, String[] expressions, boolean z, double xMin, double xMax, double yMin,
                         double yMax, double zRangeOld1, double zRangeOld2, double zMin, double zMax,
                         boolean antialias, boolean showAxes, boolean showGrid, boolean dashedLines) {
        this.name = name;
        this.expressions = expressions;
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.zMin = zMin;
        this.zMax = zMax;
        this.antialias = antialias;
        this.showAxes = showAxes;
        this.showGrid = showGrid;
        this.dashedLines = dashedLines;
    }

    public GraphSettings(String title, final String[] expressions, Function[] functions, double xMin, double xMax,
                         double yMin, double yMax, double zMin, double zMax, boolean antialias, boolean showAxes,
                         boolean showGrid, boolean dashedLines) {
        this.name = title;
        this.expressions = expressions;
        // A null array is replaced at construction, so this constructor always leaves functions
        // non-null.
        this.functions = functions == null ? Function.defaults() : functions;
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
        this.zMin = zMin;
        this.zMax = zMax;
        this.antialias = antialias;
        this.showAxes = showAxes;
        this.showGrid = showGrid;
        this.dashedLines = dashedLines;
    }

    /**
     * Decimals grow as the range narrows and never drop below 0; for example, if ceilLog10 gives 2
     * for a width of 20, base 3 yields 1.
     */
    public int getXDecimals(int base) {
        return Math.max(0, -Numerics.ceilLog10(xMax - xMin) + base);
    }

    /**
     * Returns a thumbnail only when showThumbnails is set; the stored bitmap is reused unless its
     * size differs from imageWidth by imageHeight, and any exception is printed and the current
     * cachedImage, possibly null, is returned.
     */
    public Bitmap getImage(final Context context) {
        try {
            if (AppSettings.showThumbnails) {
                // Looks in the shared cache by name only once, while no image is held.
                if (cachedImage == null) {
                    cachedImage = BitmapCache.getInstance(context).getBitmap(name);
                }
                // A thumbnail from a different size setting counts as missing and is drawn again.
                if (cachedImage == null ||
                        cachedImage.getWidth() != AppSettings.imageWidth ||
                        cachedImage.getHeight() != AppSettings.imageHeight) {
                    // These writes change global settings for all plots; renderProgress 100 also
                    // passes the > 90 test in CriticalPointLayer.draw.
                    AppSettings.renderProgress = 100;
                    AppSettings.finalPass = true;
                    // The thumbnail is rendered without labels; the setting is put back once
                    // drawing completes.
                    boolean savedLabels = antialias;
                    antialias = false;
                    cachedImage = Bitmap.createBitmap(AppSettings.imageWidth, AppSettings.imageHeight,
                                                      AppSettings.bitmapConfig);
                    Canvas2 g = new CanvasGraphics(cachedImage);
                    // The plot reads this object, so the temporary antialias value applies to its
                    // drawing.
                    GraphPlot plot = new GraphPlot(this);
                    plot.setAxisVisible(false);
                    plot.setTitlesVisible(false);
                    plot.setHorizontalGrid(false);
                    plot.setLabelsVisible(false);
                    g.reset();
                    try {
                        plot.draw(g);
                    } finally {
                        antialias = savedLabels;
                    }
                    // Storing marks the shared cache dirty, so its next save writes the new
                    // thumbnail.
                    BitmapCache.getInstance(context).putBitmap(name, cachedImage);
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller still receives whatever cachedImage holds.
            e.printStackTrace();
        }
        return cachedImage;
    }

    public Function[] getFunctions() {
        return functions != null ? functions : Function.defaults();
    }

    public int getYDecimals(int base) {
        return Math.max(0, -Numerics.ceilLog10(yMax - yMin) + base);
    }

    public int getZDecimals(int base) {
        return Math.max(0, -Numerics.ceilLog10(zMax - zMin) + base);
    }

    public String formatXMin(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(xMin, getXDecimals(base)));
    }

    public String formatXMax(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(xMax, getXDecimals(base)));
    }

    public String formatYMin(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(yMin, getYDecimals(base)));
    }

    public String formatYMax(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(yMax, getYDecimals(base)));
    }

    public String formatZMin(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(zMin, getZDecimals(base)));
    }

    public String formatZMax(int base) {
        return Expressions.formatDecimal(Numerics.roundToDecimals(zMax, getZDecimals(base)));
    }

    /**
     * Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0. Functions compare element by
     * element through their own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GraphSettings)) {
            return false;
        }
        GraphSettings other = (GraphSettings) obj;
        if (antialias != other.antialias) {
            return false;
        }
        if (showAxes != other.showAxes) {
            return false;
        }
        if (dashedLines != other.dashedLines) {
            return false;
        }
        if (showGrid != other.showGrid) {
            return false;
        }

        if (Double.compare(other.zMax, zMax) != 0) {
            return false;
        }
        if (Double.compare(other.zMin, zMin) != 0) {
            return false;
        }
        if (Double.compare(other.xMax, xMax) != 0) {
            return false;
        }
        if (Double.compare(other.xMin, xMin) != 0) {
            return false;
        }
        if (Double.compare(other.yMax, yMax) != 0) {
            return false;
        }
        if (Double.compare(other.yMin, yMin) != 0) {
            return false;
        }
        if (!Arrays.equals(functions, other.functions)) {
            return false;
        }
        if (!Arrays.equals(expressions, other.expressions)) {
            return false;
        }
        // Two null names are equal.
        return !(name != null ? !name.equals(other.name) : other.name != null);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Uses the same fields as equals, and Double bits agree with Double.compare, so equal
        // settings give equal hashes.
        result = 31 * result + (expressions != null ? Arrays.hashCode(expressions) : 0);
        result = 31 * result + (antialias ? 1 : 0);
        result = 31 * result + (showAxes ? 1 : 0);
        result = 31 * result + (showGrid ? 1 : 0);
        result = 31 * result + (dashedLines ? 1 : 0);
        result = 31 * result + (functions != null ? Arrays.hashCode(functions) : 0);
        long temp;
        temp = Double.doubleToLongBits(xMin);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(xMax);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(yMin);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(yMax);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(zMin);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(zMax);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Returns the name, which may be null.
        return name;
    }
}
