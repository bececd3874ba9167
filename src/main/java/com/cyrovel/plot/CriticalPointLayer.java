/*
 * Finds and shows notable points of the plotted XY equations. calculate runs
 * collectCriticalPoints, which either scans the x range in 40 steps for sign changes or takes ten
 * plain samples per layer. Either way it adds axis crossings of ConstantFunction curves sampled
 * with pointAt, then sorts the list. draw paints the base plot and, once points exist, a marker
 * with three text lines for the point at selectedIndex, which selectNearest moves to the point
 * closest to a touch. With labels shown the plot area is shrunk to leave a text band at the
 * bottom, and the plot image is cached until notifyListeners drops it.
 */
package com.cyrovel.plot;

import android.graphics.Bitmap;

import com.cyrovel.R;
import com.cyrovel.function.Add;
import com.cyrovel.function.ConstantFunction;
import com.cyrovel.function.DerivativeFunction;
import com.cyrovel.function.SecondDerivative;
import com.cyrovel.function.XYEquation;
import com.cyrovel.gui.CanvasGraphics;
import com.cyrovel.language.StringResources;
import com.cyrovel.math.Numerics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CriticalPointLayer extends GraphPlot {

    /**
     * Sorted result of the last successful collectCriticalPoints, or null before the first one and
     * after invalidate.
     */
    private List criticalPoints;
    private boolean calculated = false;
    /**
     * Index into criticalPoints of the point drawn by drawCriticalMarker; computePoints resets it
     * on each calculation and selectNearest changes it.
     */
    public int selectedIndex = 0;

    /**
     * Base plot drawn without the label band; it is reused while cacheComplete is true, and
     * notifyListeners clears both.
     */
    private Bitmap cachedBitmap;
    private boolean cacheComplete;
    /**
     * Pixel row of the line between the plot and the label band, recomputed on each labelled draw;
     * -1 until the first one.
     */
    private int baselineY = -1;

    /**
     * Static and volatile, so a false value written from any thread ends the scans in
     * findAllCriticalPoints for every instance; collectCriticalPoints sets it true as a scan starts.
     */
    private static volatile boolean running = true;

    public CriticalPointLayer(GraphSettings settings) throws InvalidPartException {
        super(settings);
    }

    /**
     * Any change the base class reports also drops the cached image, so the next labelled draw
     * renders the plot again.
     */
    @Override
    protected void notifyListeners() {
        super.notifyListeners();
        cachedBitmap = null;
        cacheComplete = false;
    }

    /**
     * False ends the point scans under way (DrawingThread writes it as a render pass starts).
     */
    public void setRunning(boolean value) {
        running = value;
    }

    public boolean isCacheComplete() {
        return cacheComplete;
    }

    /**
     * Draws into a new full-size bitmap held by the task and passes the task's bitmap to
     * setBuffer; render below draws the same way but returns the bitmap instead.
     */
    public void renderTo(RenderTask task, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, AppSettings.bitmapConfig);
        task.setBitmap(bmp);
        draw(task.createGraphics());
        setBuffer(task.getBitmap());
    }

    /**
     * calculated becomes true only when computePoints returns without throwing; after an
     * EvaluationException it keeps its earlier value.
     */
    public void calculate(ProgressListener progressListener) throws EvaluationException {
        computePoints(progressListener);
        calculated = true;
    }

    public Bitmap render(RenderTask task, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, AppSettings.bitmapConfig);
        task.setBitmap(bmp);
        draw(task.createGraphics());
        return bmp;
    }

    private void computePoints(ProgressListener progressListener) throws EvaluationException {
        criticalPoints = collectCriticalPoints(progressListener);
        // Starts on the middle entry; for example, 7 points give index 3 and 1 point gives index
        // 0.
        selectedIndex = criticalPoints.size() / 2;
    }

    /**
     * calculateCriticalPoints picks the full sign-change scan over the ten plain samples; axis intersections of
     * ConstantFunction layers are added in both cases.
     */
    public List collectCriticalPoints(ProgressListener progressListener) throws EvaluationException {
        List points = new ArrayList();
        // Reset here so a stop written during an earlier pass does not end this scan at once.
        running = true;
        try {
            if (AppSettings.calculateCriticalPoints) {
                points.addAll(findAllCriticalPoints(progressListener));
            } else {
                points.addAll(findSampledPoints(progressListener));
            }
            points.addAll(findAxisIntersections(progressListener));
        } catch (Exception e) {
            throw new EvaluationException(StringResources.getString(R.string.calculatingError) + '\n' + '\n' + e.getMessage());
        }
        // An empty result is reported as an error, so a returned list always has at least one
        // point.
        if (points.isEmpty()) {
            throw new EvaluationException(StringResources.getString(R.string.noCriticalPointsFound));
        }
        Collections.sort(points, CriticalPointComparator.comparator);
        return points;
    }

    @Override
    public void draw(Canvas2 g) {
        // Without a non-empty computed list only the base plot is drawn, and calculated is cleared
        // so it agrees with the missing list.
        if (!calculated || criticalPoints == null || criticalPoints.isEmpty()) {
            calculated = false;
            super.draw(g);
        } else {
            int screenHeight = g.getHeight();

            if (!AppSettings.showLabels) {

                super.draw(g);
                if (!isCancelled()) {
                    drawCriticalMarker(g);
                }

            } else {

                // For example, an ascent of 20 gives a band of 20*3+80 = 140 pixels, so on a
                // 1000-pixel canvas baselineY is 860.
                baselineY = screenHeight - labelBandHeight(g);

                // setHeight shrinks the plot area so the base drawing and the pixel mappings use
                // the part above the band; restoreHeight at the end puts the full canvas height
                // back.
                reserveLabelBand(g);

                // The cache is rebuilt on every draw until a pass sees renderProgress above 90.
                if (cachedBitmap == null || !cacheComplete) {

                    // The cache bitmap leaves out the band, so copying it at (0, 0) leaves the
                    // band area of g untouched.
                    cachedBitmap = Bitmap.createBitmap(g.getWidth(),
                                                       g.getHeight() - labelBandHeight(g),
                                                       AppSettings.bitmapConfig);
                    super.draw(new CanvasGraphics(cachedBitmap));

                    // The cached background is reused only when renderProgress exceeds 90; otherwise
                    // it is rendered again on every draw.
                    if (AppSettings.renderProgress > 90) {
                        cacheComplete = true;
                    }
                }

                g.drawBitmap(cachedBitmap, 0, 0, 6);

                if (!isCancelled()) {
                    drawCriticalMarker(g);
                } else {
                    // On cancel no marker or texts are drawn, only the band and its dividing line.
                    drawBaseline(g);
                }

                restoreHeight(g);
            }
        }
    }

    private void restoreHeight(Canvas2 g) {
        setHeight(g.getHeight());
    }

    /**
     * Height of the three-line text band: three ascents plus 80 pixels.
     */
    public int labelBandHeight(Canvas2 g) {
        return g.getAscent() * 3 + 80;
    }

    private void reserveLabelBand(Canvas2 g) {
        setHeight(g.getHeight() - labelBandHeight(g));
    }

    /**
     * Uses the full canvas height for the texts; with an absolute ascent of 20 and height 1000 the
     * three lines sit at rows 850, 890 and 930.
     */
    private void drawCriticalMarker(Canvas2 g) {
        int screenHeight = g.getHeight();
        if (criticalPoints == null || criticalPoints.isEmpty()) {
            return;
        }
        // selectedIndex is used as is, so it must lie inside the current list.
        CriticalPoint criticalPoint = (CriticalPoint) criticalPoints.get(selectedIndex);
        g.setColor(AppSettings.getForeground().getColor());
        int criticalPointX = xToPixel(criticalPoint.getX());
        int criticalPointY = yToPixel(criticalPoint.getY());
        int size = 4;
        // A 360-degree arc in a box of 2*size gives a full circle of radius 4 around the point.
        g.drawArc(criticalPointX - size, criticalPointY - size, 2 * size, 2 * size, 0, 360);
        g.setLineWidth(2);
        // Guide lines run from the point to the y axis horizontally and to the x axis vertically,
        // using the pixel positions of zero.
        g.drawLine(zeroXPixel(), criticalPointY, criticalPointX, criticalPointY);
        g.drawLine(criticalPointX, criticalPointY, criticalPointX, zeroYPixel());
        g.setLineWidth(4);
        if (AppSettings.showLabels) {
            drawBaseline(g);
        }
        g.setColor(criticalPoint.getFunction().getColor());
        // The title is the localized function prefix, the point's index, a colon and its
        // description, drawn in the function's own colour.
        String title = StringResources.getString(R.string.functionF) + criticalPoint.getIndex() + ": "
                + criticalPoint.getDescription();
        int fontAscent = Math.abs(g.getAscent());
        g.drawText(title, 50, screenHeight - (fontAscent * 2 + 60 + 50), 18);
        g.drawText("x = " + criticalPoint.getXText(), 50, screenHeight - (fontAscent + 40 + 50), 18);
        g.drawText("y = " + criticalPoint.getYText(), 50, screenHeight - 70, 18);
    }

    /**
     * Paints background at baselineY across the whole width, then draws the separator line there
     * in the foreground colour.
     */
    private void drawBaseline(Canvas2 g) {
        int screenWidth = g.getWidth();
        g.setColor(AppSettings.getBackground().getColor());
        g.fillRect(0, baselineY, screenWidth, baselineY);
        g.setColor(AppSettings.getForeground().getColor());
        g.drawLine(0, baselineY, screenWidth, baselineY);
    }

    /**
     * Walks x from xMin to xMax and compares each XY layer's value, first and second derivative,
     * all at a fixed y, with the previous step. A sign change between two steps adds a point
     * spanning lastX to x, which CriticalPoint receives with the function whose zero is sought.
     * Intersections use an Add of the two layer functions. Left and right margin points are added
     * for each XY layer.
     */
    public List findAllCriticalPoints(ProgressListener progressListener) {
        List criticalPoints = new ArrayList();
        if (dataSet == null) {
            return criticalPoints;
        }
        int layerCount = dataSet.getEquationCount();
        // For example, xMin -10 and xMax 10 give a step of 0.5, so the loop runs about 40 times.
        double step = (this.xMax - this.xMin) / 40;

        // initialize iteration variables
        double x = xMin;
        // Per-layer values from the previous step; lastDy and lastDy2 start as NaN so no extremum
        // or inflection can be reported in the first step.
        double[] lastYValues = new double[layerCount];
        double[] lastDy = new double[layerCount];
        double[] lastDy2 = new double[layerCount];
        DerivativeFunction[] derivatives = new DerivativeFunction[layerCount];
        SecondDerivative[] secondDerivatives = new SecondDerivative[layerCount];
        // differences[a][b-1] holds layer b's value minus layer a's value at the last x, for a <
        // b; NaN marks no earlier value, and max(0, …) keeps the size valid with zero layers.
        double[][] differences = new double[Math.max(0, layerCount - 1)][Math.max(0, layerCount - 1)];
        Numerics.fillNaN(differences);

        // Every equation is evaluated at this one y, the middle of the y range; for example, yMin
        // -10 and yMax 10 give 0.
        double y = yMin + (yMax - yMin) / 2;

        // initialize iteration variables from initial position x
        for (int layerIndex = 0; layerIndex < layerCount && running; layerIndex++) {
            if (dataSet.getEquation(layerIndex) == null) {
                continue;
            }
            if (!(dataSet.getEquation(layerIndex) instanceof XYEquation)) {
                continue;
            }
            XYEquation function = (XYEquation) dataSet.getEquation(layerIndex);
            // Seeds lastYValues at xMin; the loop below starts at xMin again, so its first step
            // compares each value with itself.
            lastYValues[layerIndex] = dataSet.evaluate(layerIndex, x, y);
            lastDy[layerIndex] = Double.NaN;
            lastDy2[layerIndex] = Double.NaN;
            derivatives[layerIndex] = new DerivativeFunction(function);
            secondDerivatives[layerIndex] = new SecondDerivative(function);
            // Margin coordinates are rounded to xDecimals(2) places, both x and y.
            double roundedX = Numerics.roundToDecimals(xMin, xDecimals(2));
            double roundedY = Numerics.roundToDecimals(function.evaluate(roundedX, y), xDecimals(2));
            criticalPoints.add(new CriticalPoint(
                    function, roundedX, roundedY, new int[]{layerIndex},
                    StringResources.getString(R.string.leftScreenMargin), getSymbols()));
            if (progressListener != null) {
                progressListener.onProgress();
            }
        }

        // x loop
        double lastX = xMin;
        // running is checked at each loop level, so a stop ends the scan within one evaluation and
        // the partial list is still returned.
        while (x < xMax && running) {
            for (int layerIndex = 0; layerIndex < layerCount && running; layerIndex++) {
                if (dataSet.getEquation(layerIndex) == null) {
                    continue;
                }
                if (!(dataSet.getEquation(layerIndex) instanceof XYEquation)) {
                    continue;
                }
                XYEquation function = (XYEquation) dataSet.getEquation(layerIndex);
                double currentY = function.evaluate(x, y);
                double dy = derivatives[layerIndex].evaluate(x, y);
                double dy2 = secondDerivatives[layerIndex].evaluate(x, y);

                // check for critical points between plot layers
                for (int layerIndex2 = layerIndex - 1; layerIndex2 >= 0 && running; layerIndex2--) {
                    // Layers that are not XYEquation, null included, have no stored value and are
                    // skipped.
                    if (!(dataSet.getEquation(layerIndex2) instanceof XYEquation)) {
                        continue;
                    }
                    // lastYValues[layerIndex2] was already updated in this x step, because lower
                    // layers run first, so this difference compares both layers at the same x.
                    double newDiff = currentY - lastYValues[layerIndex2];

                    // The finite checks drop the first comparison, whose stored difference is NaN,
                    // and steps across undefined or infinite values.
                    if (Numerics.haveOppositeSigns(newDiff, differences[layerIndex2][layerIndex - 1]) &&
                            Numerics.isFinite(differences[layerIndex2][layerIndex - 1]) &&
                            Numerics.isFinite(newDiff)) {
                        // functions intersect!
                        criticalPoints.add(new CriticalPoint(
                                function, new Add(function.getFunction(), dataSet.getEquation(layerIndex2).getFunction()),
                                lastX, x,
                                new int[]{layerIndex2, layerIndex},
                                StringResources.getString(R.string.intersection),
                                getSymbols()));
                    }
                    // Stored even when no crossing was found, so the next step compares against
                    // this x.
                    differences[layerIndex2][layerIndex - 1] = newDiff;
                }

                // The root is bracketed between lastX and x. The x = 0 test runs only when no root
                // was found for this layer in this step.
                if (Numerics.haveOppositeSigns(lastYValues[layerIndex], currentY)) {
                    // function crosses y=0
                    criticalPoints.add(new CriticalPoint(
                            function, function.getFunction(), lastX, x,
                            new int[]{layerIndex},
                            StringResources.getString(R.string.nullpoint),
                            getSymbols()));
                } else if (Numerics.haveOppositeSigns(lastX, x)) {
                    // function crosses x=0
                    criticalPoints.add(new CriticalPoint(
                            function, 0.0, function.evaluate(0.0, y),
                            new int[]{layerIndex},
                            StringResources.getString(R.string.yaxisIntersection),
                            getSymbols()));
                }
                // An extremum needs finite slopes on both sides of the step. Any dy2 that is not
                // positive, NaN and 0 included, is reported as a maximum.
                if (Numerics.isFinite(dy) && Numerics.isFinite(lastDy[layerIndex])
                        && Numerics.haveOppositeSigns(lastDy[layerIndex], dy)) {
                    // found critical point regarding 1st derivative
                    if (dy2 > 0) {
                        // minimum
                        criticalPoints.add(new CriticalPoint(
                                function, derivatives[layerIndex], lastX, x,
                                new int[]{layerIndex}, StringResources.getString(R.string.minimum),
                                getSymbols()));
                    } else {
                        // maximum
                        criticalPoints.add(new CriticalPoint(
                                function, derivatives[layerIndex], lastX, x,
                                new int[]{layerIndex}, StringResources.getString(R.string.maximum),
                                getSymbols()));
                    }
                }
                // An inflection is a sign change of the second derivative between two finite
                // values.
                if (Numerics.isFinite(dy2) && Numerics.isFinite(lastDy2[layerIndex])
                        && Numerics.haveOppositeSigns(lastDy2[layerIndex], dy2)) {
                    // found critical point regarding 2nd derivative
                    // inflection point
                    criticalPoints.add(new CriticalPoint(
                            function, secondDerivatives[layerIndex], lastX, x,
                            new int[]{layerIndex},
                            StringResources.getString(R.string.inflectionPoint),
                            getSymbols()));
                }
                // Saved after the pairwise checks so higher layers in this same step compare
                // against this layer's value at x.
                lastYValues[layerIndex] = currentY;
                lastDy[layerIndex] = dy;
                lastDy2[layerIndex] = dy2;
            }
            // Progress is reported once per x step, after all layers.
            if (progressListener != null) {
                progressListener.onProgress();
            }
            lastX = x;
            x += step;
        }

        // Right-margin points are evaluated at xMax rounded to xDecimals(2) places, not at the
        // last loop x.
        for (int layerIndex = 0; layerIndex < layerCount && running; layerIndex++) {
            if (dataSet.getEquation(layerIndex) == null) {
                continue;
            }
            if (!(dataSet.getEquation(layerIndex) instanceof XYEquation)) {
                continue;
            }
            XYEquation function = (XYEquation) dataSet.getEquation(layerIndex);
            double roundedX = Numerics.roundToDecimals(xMax, xDecimals(2));
            double roundedY = Numerics.roundToDecimals(function.evaluate(roundedX, y), xDecimals(2));
            criticalPoints.add(new CriticalPoint(
                    function, roundedX, roundedY, new int[]{layerIndex},
                    StringResources.getString(R.string.rightScreenMargin), getSymbols()));
            if (progressListener != null) {
                progressListener.onProgress();
            }
        }
        return criticalPoints;
    }

    /**
     * Samples each ConstantFunction layer with pointAt over [tMin, tMax] in 1000 steps;
     * only points inside the view are reported, though off-view points still become lastPoint.
     */
    private List findAxisIntersections(ProgressListener progressListener) {
        List intersections = new ArrayList();
        int layerCount = dataSet.getEquationCount();
        // E.g. tMin 0 and tMax 6.28 give a step of 0.00628.
        double step = (tMax - tMin) / 1000.0;
        // This scan stops on isCancelled, not on the running flag.
        for (int layerIndex = 0; layerIndex < layerCount && !isCancelled(); layerIndex++) {
            if (!(dataSet.getEquation(layerIndex) instanceof ConstantFunction)) {
                continue;
            }
            ConstantFunction function = (ConstantFunction) dataSet.getEquation(layerIndex);
            Point2D lastPoint = function.pointAt(tMin);
            double t = tMin + step;
            int progressCounter = 0;
            while (t <= tMax && !isCancelled()) {
                Point2D currentPoint = function.pointAt(t);
                if (!containsPoint(currentPoint.getXCoord(), currentPoint.getYCoord())) {
                    t += step;
                    lastPoint = currentPoint;
                    continue;
                }
                // A y sign change between two visible samples is reported at their midpoint
                // rounded to 2 decimals; for example, (1.02, 0.04) and (0.98, -0.02) give (1.0,
                // 0.01).
                if (Numerics.haveOppositeSigns(currentPoint.getYCoord(), lastPoint.getYCoord())) {
                    double midX = Numerics.roundToDecimals((currentPoint.getXCoord() + lastPoint.getXCoord()) / 2, 2);
                    double midY = Numerics.roundToDecimals((currentPoint.getYCoord() + lastPoint.getYCoord()) / 2, 2);
                    intersections.add(new CriticalPoint(
                            function, midX, midY, new int[]{layerIndex}, StringResources.getString(R.string.nullpoint),
                            getSymbols()));
                }
                // Checked without else, so one step can add both a root and a y-axis point.
                if (Numerics.haveOppositeSigns(currentPoint.getXCoord(), lastPoint.getXCoord())) {
                    double midX = Numerics.roundToDecimals((currentPoint.getXCoord() + lastPoint.getXCoord()) / 2, 2);
                    double midY = Numerics.roundToDecimals((currentPoint.getYCoord() + lastPoint.getYCoord()) / 2, 2);
                    intersections.add(new CriticalPoint(
                            function, midX, midY, new int[]{layerIndex},
                            StringResources.getString(R.string.yaxisIntersection),
                            getSymbols()));
                }
                // report progress only on every 50th visible point
                if (progressListener != null) {
                    // With the counter starting at 0, the first visible point already reports,
                    // then every 50th one after it.
                    if (progressCounter % 50 == 0) {
                        progressListener.onProgress();
                    }
                    progressCounter++;
                }
                t += step;
                lastPoint = currentPoint;
            }
        }
        return intersections;
    }

    /**
     * Takes ten evenly spaced columns per XY layer with no description; xMax itself is never
     * sampled. For example, -10 to 10 uses x = -10, -8, …, 8.
     */
    public List findSampledPoints(ProgressListener progressListener) {
        List points = new ArrayList();
        if (dataSet == null) {
            return points;
        }
        XYEquation function;
        int layerCount = dataSet.getEquationCount();
        double step = (this.xMax - this.xMin) / 10;
        double x = xMin;
        double y = yMin + (yMax - yMin) / 2;
        for (int counter = 0; counter < 10; counter++) {
            for (int layerIndex = 0; layerIndex < layerCount; layerIndex++) {
                if (dataSet.getEquation(layerIndex) == null) {
                    continue;
                }
                if (!(dataSet.getEquation(layerIndex) instanceof XYEquation)) {
                    continue;
                }
                function = (XYEquation) dataSet.getEquation(layerIndex);
                double roundedX = Numerics.roundToDecimals(x, xDecimals(2));
                // x is rounded to xDecimals(2) places, but y uses the global
                // AppSettings.getDecimals() precision.
                double roundedY = Numerics.roundToDecimals(function.evaluate(roundedX, y), AppSettings.getDecimals());
                points.add(new CriticalPoint(function, roundedX, roundedY, new int[]{layerIndex}, null,
                                                    getSymbols()));
                if (progressListener != null) {
                    progressListener.onProgress();
                }
            }
            x += step;
        }
        return points;
    }

    /**
     * Converts the touch to graph coordinates and picks the point with the smallest squared
     * distance in graph units, so axes with very different ranges weight x and y unequally. On a
     * tie the earlier point wins, since only a strictly smaller distance replaces the minimum.
     */
    public void selectNearest(int screenX, int screenY) {
        if (criticalPoints == null || criticalPoints.isEmpty()) {
            return;
        }
        double graphX = pixelToX(screenX);
        double graphY = pixelToY(screenY);
        double min = Double.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < criticalPoints.size(); i++) {
            CriticalPoint cp = (CriticalPoint) criticalPoints.get(i);
            double cpX = cp.getX();
            double cpY = cp.getY();
            double dist = (cpX - graphX) * (cpX - graphX) + (cpY - graphY) * (cpY - graphY);
            if (min > dist) {
                minIndex = i;
                min = dist;
            }
        }
        selectedIndex = minIndex;
    }

    /**
     * draw shows only the base plot until calculate runs again; the cached image is kept.
     */
    public void invalidate() {
        calculated = false;
        criticalPoints = null;
    }

}
