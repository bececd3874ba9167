/*
 * Holds the visible data window xMin..xMax by yMin..yMax and its pixel size, and converts between
 * data and pixel coordinates, with pixel rows counting downward. pan, zoomAt, dragBy, resetZoom
 * and applySettings change the window, and each one, like setSize and setHeight, ends in
 * notifyListeners, which subclasses extend. It also draws axes and grid lines and formats the
 * range bounds to a precision that depends on the range. The visibility options stay unset until a
 * setter is called, and until then they read defaults from AppSettings.
 */
package com.cyrovel.plot;

import android.graphics.Bitmap;

import com.cyrovel.gui.Axis;
import com.cyrovel.math.Numerics;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Viewport implements Serializable {

    /**
     * Raw list of PropertyChangeListener entries; each one is called with a null event, so
     * listeners must not read the event.
     */
    private List listeners = new ArrayList();

    protected double xMin, xMax;
    protected double yMin, yMax;
    /**
     * Pixel size of the drawing area; the mappings divide by these, so they are meaningful only
     * after setSize or setHeight.
     */
    protected int height, width;
    /**
     * the zoom level.
     */
    public static double zoomFactor = 1.20;

    /* диапазон параметра кривых */
    public double tMin, tMax;
    protected Bitmap buffer;

    /**
     * A null entry means "not set", and the matching is* method then returns the AppSettings
     * default.
     */
    private Boolean axisVisible, titlesVisible, horizontalGrid, labelsVisible;

    /**
     * прерван ли процесс отрисовки
     */
    protected boolean cancelled = false;

    /**
     * Метод pixelToX переводит пиксель в координату x
     */

    public double pixelToX(int pixel) {
        // Linear map from pixel 0 to xMin and from pixel width to xMax. For example, with -10..10
        // over 200 px, pixel 50 gives -5.
        return pixel * (xMax - xMin) / width + xMin;
    }

    public Viewport() {
    }

    /* Создание копии графика с сохранением начальных значений абсциссы и ординаты, ширины и длины графика */

    public Viewport(Viewport src, int width, int height) {
        // Takes another viewport's window and parameter range but uses its own pixel size, which
        // lets the same view be drawn at another resolution.
        copyFrom(src, width, height);
    }

    /* Метод yToPixel переводит координату y в пиксель */

    public int yToPixel(double y) {
        // Values more than 1000 units outside the range, infinities among them, map to a fixed
        // pixel 1000 beyond that edge, and NaN to the one above the top.
        if (y > (yMax + 1000) || Double.isNaN(y)) {
            return -1000;
        }
        if (y < (yMin - 1000)) {
            return height + 1000;
        }

        // Rows run downward, so yMax maps to 0 and yMin to height. With -10..10 over 200 px, y = 5
        // gives (10 - 5) / 20 × 200 = 50.
        return (int) ((yMax - y) / (yMax - yMin) * height);
    }

    /* Метод notifyListeners оповещает слушателей об изменении */

    protected void notifyListeners() {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            PropertyChangeListener l =
                    (PropertyChangeListener) iter.next();
            l.propertyChange(null);
        }
    }

    /* Метод pan(float x, float y) сдвигает область просмотра */

    public void pan(float x, float y) {
        // The shift is the given pixel distance as a fraction of the data range. With a range of
        // 20 over 200 px, x = 10 moves both x bounds by 1.
        double xShift = (xMax - xMin) * x / width;
        xMin += xShift;
        xMax += xShift;
        double yShift = (yMax - yMin) * y / height;
        yMin += yShift;
        yMax += yShift;
        /* raise a bunch of property listener events */

        notifyListeners();
    }

    /* Метод zoomAt(int x, int y, double factor, Axis axis) изменяет масштаб */

    public void zoomAt(int x, int y, double factor, Axis axis) {
        // A zero or negative size would make the pixel fractions below divide by zero, so zooming
        // is ignored until a size is set.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (Axis.BOTH.equals(axis) || Axis.X.equals(axis)) {
            // Keeps the data point under pixel x fixed while the range is divided by factor. With
            // -10..10 over 200 px, x = 50 and factor 2 give a width of 10, x1 = 0.25 and mx = -5,
            // so the new range is -7.5..2.5 and pixel 50 still maps to -5. mx is read before the
            // bounds change.
            double viewportWidth = (xMax - xMin) / factor;
            double x1 = x / (double) width;
            double mx = pixelToX(x);
            xMin = mx - viewportWidth * x1;
            xMax = mx + viewportWidth * (1 - x1);
        }
        if (Axis.BOTH.equals(axis) || Axis.Y.equals(axis)) {
            double viewportHeight = (yMax - yMin) / factor;
            double y1 = y / (double) height;
            // Because rows run downward, y1 is the share of the new range above the anchor, so
            // yMax gets viewportHeight × y1.
            double my = pixelToY(y);
            yMin = my - viewportHeight * (1 - y1);
            yMax = my + viewportHeight * y1;
        }
        notifyListeners();
    }

    /* Метод dragBy(int x0, int y0, int x, int y) производит изменение положения графика */

    public void dragBy(int x0, int y0, int x, int y) {
        // Shifts the window so that the data point under (x0, y0) ends up under (x, y). Dragging
        // right gives a negative dX, and the content moves right with the pointer.
        double dX = pixelToX(x0) - pixelToX(x);
        xMin += dX;
        xMax += dX;
        double dY = pixelToY(y0) - pixelToY(y);
        yMin += dY;
        yMax += dY;
        notifyListeners();
    }

    /* Копирование параметров */

    public void copyFrom(Viewport src, int width, int height) {
        // Copies only the data and parameter ranges; listeners, visibility flags and the cancel
        // flag stay as they were.
        xMin = src.xMin;
        xMax = src.xMax;
        yMin = src.yMin;
        yMax = src.yMax;
        tMin = src.tMin;
        tMax = src.tMax;
        setSize(width, height);
    }

    /* Метод applySettings(GraphSettings s) задает изначальные параметры графика */

    protected void applySettings(GraphSettings s) throws InvalidPartException {
        xMin = s.xMin;
        xMax = s.xMax;
        yMin = s.yMin;
        yMax = s.yMax;
        // The curve parameter range comes from the settings' z bounds.
        tMin = s.zMin;
        tMax = s.zMax;
        notifyListeners();
    }

    /* Метод containsPoint(double x, double y) проверяет нахождение точки с определенными координатами в пределах окна */

    public boolean containsPoint(double x, double y) {
        // Goes through the pixel mapping, so points far outside the range get the ±1000 sentinel
        // pixels, which always fail inBounds.
        return inBounds(xToPixel(x), yToPixel(y));
    }

    public boolean inBounds(int x, int y) {
        // Half-open on both axes: column width and row height are already outside.
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /* Метод pixelToY переводит пиксель в координату y */

    public double pixelToY(int y) {
        // Inverse of yToPixel, without its clamping: with -10..10 over 200 px, row 50 gives 5.
        return (height - y) * (yMax - yMin) / height + yMin;
    }

    /** Метод xToPixel переводит координату x в пиксель */

    public int xToPixel(double x) {
        if (x > (xMax + 1000)) {
            return width + 1000;
        }
        // Values rejected by Numerics.isFinite land on the left sentinel, except positive
        // infinity, which the test above already sends to the right.
        if (x < (xMin - 1000) || ! Numerics.isFinite(x)) {
            return -1000;
        }

        // With -10..10 over 200 px, x = -5 gives 0.25 × 200 = 50; the cast truncates toward zero.
        return (int) ((x - xMin) / (xMax - xMin) * width);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Always notifies, even when the size is unchanged; in GraphPlot this rebuilds the
        // equation cache.
        notifyListeners();
    }

    public void setAxisVisible(boolean value) {
        axisVisible = value;
    }

    public int xDecimals(int digits) {
        // Returns digits minus Numerics.ceilLog10 of the range, never below zero, so narrower
        // ranges get more decimals.
        return Math.max(0, -Numerics.ceilLog10(xMax - xMin) + digits);
    }

    public void setTitlesVisible(boolean value) {
        titlesVisible = value;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int yDecimals(int digits) {
        return Math.max(0, -Numerics.ceilLog10(yMax - yMin) + digits);
    }

    public void setHorizontalGrid(boolean value) {
        horizontalGrid = value;
    }

    public void drawAxes(Canvas2 gc) {
        if (isAxisVisible()) {
            // Re-reads the canvas size before the zero row and column are computed.
            setSize(gc.getWidth(), gc.getHeight());
            int mY = zeroYPixel();
            int mX = zeroXPixel();
            // Checks only that the zero row lies within the height; the horizontal axis ends in an
            // arrow at the right edge, and the vertical axis in one at the top.
            if (inBounds(1, mY)) {
                gc.drawLine(0, mY, width, mY);
                /* draw arrows */
                gc.drawTriangle(width, mY, width - 6, mY - 6,
                        width - 6, mY + 6);
            }
            if (inBounds(mX, 1)) {
                gc.drawLine(mX, 0, mX, height);
                /* draw arrows */
                gc.drawTriangle(mX, 0, mX - 6, 6, mX + 6, 6);
            }
        }
    }

    public void setLabelsVisible(boolean value) {
        labelsVisible = value;
    }

    public String formatXMin(int digits) {
        return com.cyrovel.math.Expressions.formatDecimal(
                Numerics.roundToDecimals(xMin, xDecimals(digits)));
    }

    public String formatXMax(int digits) {
        return com.cyrovel.math.Expressions.formatDecimal(
                Numerics.roundToDecimals(xMax, xDecimals(digits)));
    }

    public String formatYMin(int digits) {
        return com.cyrovel.math.Expressions.formatDecimal(
                Numerics.roundToDecimals(yMin, yDecimals(digits)));
    }

    public String formatYMax(int digits) {
        return com.cyrovel.math.Expressions.formatDecimal(
                Numerics.roundToDecimals(yMax, yDecimals(digits)));
    }

    /* Метод setHeight() задает высоту графика */

    public void setHeight(int height) {
        this.height = height;
        notifyListeners();
    }

    public boolean isHorizontalGrid() {
        return (horizontalGrid == null) ? AppSettings.showGrid :
                horizontalGrid;
    }

    public boolean isLabelsVisible() {
        return (labelsVisible == null) ? AppSettings.showGridNumbers :
                labelsVisible;
    }

    public double xRange() {
        return xMax - xMin;
    }

    public double yRange() {
        return yMax - yMin;
    }

    public int zeroYPixel() {
        // Same as yToPixel(0) but without clamping, so it can fall outside 0..height when zero is
        // off screen; drawAxisTitles uses that sign to pick an edge.
        return (int) (yMax / (yMax - yMin) * height);
    }

    public int zeroXPixel() {
        // Same as xToPixel(0) without clamping; it is negative when zero lies left of the window.
        return (int) (-xMin / (xMax - xMin) * width);
    }

    public double getXMin() {
        return xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public double getYMax() {
        return yMax;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAxisVisible() {
        return (axisVisible == null) ? AppSettings.showAxis :
                axisVisible;
    }

    public boolean isTitlesVisible() {
        return (titlesVisible == null) ? AppSettings.showAxisNumbers :
                titlesVisible;
    }

    public void drawGrid(Canvas2 gc, Function color) {
        if (isHorizontalGrid() || isLabelsVisible()) {
            setSize(gc.getWidth(), gc.getHeight());
            gc.setColor(color.getColor());
            int mX = zeroXPixel();
            int mY = zeroYPixel();
            int a = gc.getAscent();
            // Step in data units: the range divided by the number of cells of lineWidth × 2 + 40
            // pixels that fit, then rounded by Numerics.roundSignificant.
            double yD = Numerics.roundSignificant(yRange() / ((height / (AppSettings.lineWidth * 2 + 40))));
            // Truncation toward zero snaps the first line to a multiple of the step. With yMin -10
            // and step 3 this gives -9, the first multiple inside the range.
            double y0 = ((long) (yMin / yD)) * yD;
            // A zero or NaN step would never advance the loop, so such a step skips the lines
            // entirely.
            if (yD > 0.0) {
                int i = 0;
                for (double y = y0; y < yMax; y += yD) {
                    int pixY = yToPixel(y);
                    if (isHorizontalGrid()) {
                        gc.drawLine(0, pixY, width, pixY);
                    } else {
                        // Without full grid lines, each step gets only a 10-pixel tick on the y
                        // axis.
                        gc.drawLine(mX - 5, pixY, mX + 5, pixY);
                    }
                    // Labels go on every second line only, counting from the first line drawn.
                    if (isLabelsVisible() && (i % 2 == 0)) {
                        String s = com.cyrovel.math.Expressions.formatDecimal(
                                Numerics.roundToDecimals(y, yDecimals(2)));
                        if (isHorizontalGrid()) {
                            gc.drawText(s, mX - 5, pixY + 5,
                                    12);
                        } else {
                            gc.drawText(s, mX - 10, pixY - a / 2,
                                    12);
                        }
                    }
                    i++;
                }
            }
            // Same step rule as for y, counted along the width.
            double xD = Numerics.roundSignificant(xRange() / ((width / (AppSettings.lineWidth * 2 + 40))));
            double x0 = ((long) (xMin / xD)) * xD;
            if (xD > 0.0) {
                int j = 0;
                for (double x = x0; x < xMax; x += xD) {
                    int pixX = xToPixel(x);
                    if (isHorizontalGrid()) {
                        gc.drawLine(pixX, 0, pixX, height);
                    } else {
                        gc.drawLine(pixX, mY - 5, pixX, mY + 5);
                    }
                    if (isLabelsVisible() && (j % 2 == 0)) {
                        String s = com.cyrovel.math.Expressions.formatDecimal(
                                Numerics.roundToDecimals(x, xDecimals(2)));
                        int w = gc.measureText(s);
                        if (isHorizontalGrid()) {
                            gc.drawText(s, pixX - 5, mY,
                                    12);
                        } else {
                            gc.drawText(s, pixX + (w / 2), mY,
                                    12);
                        }
                    }
                    j++;
                }
            }
        }
    }

    public void setBuffer(Bitmap pix) {
        buffer = pix;
    }

    /* Метод resetZoom() задет параметры правильного расположения координатной системы */

    public void resetZoom() {
        /* adjust for aspect ratio */
        if (width > 0 && height > 0) {
            if (width > height) {
                // The shorter side keeps the range -10..10, and the longer side is scaled by the
                // aspect ratio in integer arithmetic. With 800×600, 8000 / 600 truncates to 13,
                // giving -13..13.
                xMin = width * -10 / height;
                xMax = width * 10 / height;
                yMin = -10;
                yMax = 10;
            } else {
                xMin = -10;
                xMax = 10;
                yMin = height * -10 / width;
                yMax = height * 10 / width;
            }
        } else {
            // Without a size, a square -10..10 window is used on both axes.
            xMin = yMin = -10;
            xMax = yMax = 10;
        }
        notifyListeners();
    }
}
