/*
 * Draws the loaded equations onto a Canvas2, using the coordinate mapping inherited from Viewport.
 * draw lays down the grid, then paint draws the sampled curves and parametric segments, and then
 * axes and titles go on top. drawCurves walks the screen in pixel columns and keeps, for each
 * equation and track, the previous value, derivative, second derivative and integral, so every
 * column is joined to the one before it. The column step, and whether cached exact values or cheap
 * difference estimates are used, depend on AppSettings.renderProgress and AppSettings.finalPass,
 * which RenderTask sets for each pass. Each viewport change rebuilds the dataSet cache through
 * notifyListeners.
 */
package com.cyrovel.plot;

import com.cyrovel.function.ConstantFunction;
import com.cyrovel.function.ConstantLineCurve;
import com.cyrovel.function.EquationsWithCache;
import com.cyrovel.function.XYEquation;
import com.cyrovel.math.Numerics;

/**
 * Класс для построения графиков, визуального представления функций и их производных.
 */
public class GraphPlot extends Viewport implements PlotOptions {
    /**
     * Turns on the crossing and root labels in both drawCurves and drawSegments.
     */
    public boolean showLabels;
    /**
     * Either flag keeps the first-derivative history, because non-final passes compute the second
     * derivative as a difference of consecutive first derivatives.
     */
    public boolean showFirstDerivative, showSecondDerivative;
    public boolean showIntegral;
    public boolean rendering = false;

    /**
     * Colour palette, indexed by equation number modulo its length; with a single equation only
     * entry 0 is used.
     */
    protected Function[] symbols;
    /**
     * Built in applySettings with this viewport attached; the drawing methods return early while
     * it is null.
     */
    protected EquationsWithCache dataSet;

    /* Конструктор GraphPlot создает класс с указанными начальными значениями. */

    public GraphPlot(GraphSettings settings) throws InvalidPartException {
        // Every field is filled from the settings, and any InvalidPartException from building the
        // equation set propagates to the caller.
        applySettings(settings);
    }

    /* Метод drawSegments проводит линии, соответствующие функциям */

    private void drawSegments(Canvas2 gc) {
        if (dataSet != null) {
            int n = dataSet.getEquationCount();
            // The parameter range tMin..tMax is cut into about 50 + 20 × renderProgress pieces.
            // For the range 0..10, renderProgress 0 gives a step of 0.2 and renderProgress 100 gives
            // about 0.0049.
            int unitWidth = 50 + 20 * AppSettings.renderProgress;
            double width = (tMax - tMin) / unitWidth;
            // Only ConstantFunction equations are traced here, as parametric curves over
            // tMin..tMax; equations of other types are skipped. Cancellation is polled both per
            // equation and per step.
            for (int k = 0; k < n && ! isCancelled(); k++) {
                if (dataSet.getEquation(k) instanceof ConstantFunction) {
                    gc.setColor(getSymbols()[k % getSymbols().length].getColor());
                    ConstantFunction t = (ConstantFunction) dataSet.getEquation(k);
                    // p carries the previous point, so each step draws the chord from p to q and
                    // then moves p forward.
                    Point2D p = t.pointAt(tMin);
                    for (double x = tMin + width; x <= tMax && ! isCancelled(); x += width) {
                        Point2D q = t.pointAt(x);
                        gc.drawLine(xToPixel(p.getXCoord()), yToPixel(p.getYCoord()),
                                xToPixel(q.getXCoord()), yToPixel(q.getYCoord()));
                        // A y sign change means the curve crossed the x axis between p and q, and
                        // the label shows the midpoint x on the zero row. For example, p = (1.0,
                        // -0.5) and q = (1.2, 0.5) give 1.1, rounded to at most two decimals.
                        if (showLabels && Numerics.haveOppositeSigns(q.getYCoord(), p.getYCoord())) {
                            int xd = Math.min(2, xDecimals(2));
                            double xv = (q.getXCoord() + p.getXCoord()) / 2.0;
                            gc.drawText(com.cyrovel.math.Expressions.formatDecimal(Numerics.roundToDecimals(xv, xd)),
                                    xToPixel(xv) - 4, yToPixel(0.0) - 2,
                                    24);
                        }
                        // An x sign change marks a crossing of the y axis, labelled with the
                        // midpoint y beside the zero column.
                        if (showLabels && Numerics.haveOppositeSigns(q.getXCoord(), p.getXCoord())) {
                            int yd = Math.min(2, yDecimals(2));
                            double yv = (q.getYCoord() + p.getYCoord()) / 2.0;
                            gc.drawText(com.cyrovel.math.Expressions.formatDecimal(Numerics.roundToDecimals(yv, yd)),
                                    xToPixel(0.0) + 4, yToPixel(yv),
                                    34);
                        }
                        p = q;
                    }
                }
            }
        }
    }

    /** Метод drawCurves рисует кривые, соответствующие функциям */

    private void drawCurves(Canvas2 gc) {
        // Bounds the column loop, so sampling stops at the canvas width rather than at the
        // viewport's stored width.
        final int screenWidth = gc.getWidth();
        /* если функция не определена, то ничего не делаем */
        if (dataSet == null || dataSet.getEquations() == null) {
            return;
        }
        int n = dataSet.getEquationCount();
        // previousX holds the x of the previous column. It starts at the left edge and advances
        // after each column.
        double previousX = pixelToX(0);
        // Each equation has up to three tracks, stored flat at index k + track * n. Tracks 1 and 2
        // exist only for ConstantLineCurve with autoScale on.
        int[] previousPixels = new int[n * 3];
        double[] previousValues = new double[n * 3];
        // History arrays are allocated only for features being shown and stay null otherwise;
        // every later access is guarded by the same flags.
        double[] previousDerivatives = showFirstDerivative || showSecondDerivative ? new double[n * 3] : null;
        double[] previousSecondDerivatives = showSecondDerivative ? new double[n * 3] : null;
        double[] previousIntegrals = showIntegral ? new double[n * 3] : null;
        /* начальные значения функций в первом пикселе */
        for (int k = 0; k < n; k++) {
            if (isCancelled()) {
                return;
            }
            // Null entries and equations that are not XYEquation are skipped here and in the
            // column loop, so their slots keep zero history.
            if (dataSet.getEquation(k) != null && (dataSet.getEquation(k) instanceof XYEquation)) {
                int trackCount = (dataSet.getEquation(k) instanceof ConstantLineCurve && AppSettings.autoScale) ? 3 : 1;
                for (int track = 0; track < trackCount; track++) {
                    double seedY;
                    switch (track) {
                        case 0:
                            // Track 0 starts from the middle of the visible y range, and tracks 1
                            // and 2 start from the bottom and the top. The value is passed with
                            // the track index to the evaluator as its starting y.
                            seedY = yMin + (yMax - yMin) / 2.0;
                            break;
                        case 1:
                            seedY = yMin;
                            break;
                        default:
                            seedY = yMax;
                            break;
                    }
                    // Seeds each track at the left edge, pixel column 0, so that the first column
                    // drawn has a point to connect to.
                    previousValues[k + track * n] = dataSet.evaluateFunction(k, previousX, 0, seedY, track);
                    previousPixels[k + track * n] = yToPixel(previousValues[k + track * n]);
                    if (showFirstDerivative || showSecondDerivative) {
                        // NaN marks "no history yet"; the derivative curves are drawn only once a
                        // finite previous value exists.
                        previousDerivatives[k + track * n] = Double.NaN;
                    }
                    if (showSecondDerivative) {
                        previousSecondDerivatives[k + track * n] = Double.NaN;
                    }
                    if (showIntegral) {
                        // In a non-final pass with nothing cached, the integral's starting value
                        // comes straight from the integral expression at the left edge. Otherwise
                        // the cached evaluator supplies it.
                        if (! dataSet.isIntegralCached(k, track) && ! AppSettings.finalPass) {
                            previousIntegrals[k + track * n] = dataSet.getIntegral(k).evaluate(previousX, seedY);
                        } else {
                            previousIntegrals[k + track * n] = dataSet.evaluateIntegralCached(k, previousX, 0, seedY, track);
                        }
                    }
                }
            }
        }
        // The column step in pixels shrinks as renderProgress grows: 0 gives 27, 50 gives
        // round(3^1.5) = 5, and 100 gives 1. Above about 120 it rounds to 0, so it is clamped to 1
        // to keep the loop advancing.
        int deltaX = (int) Math.round(Math.pow(3.0, 3.0 - 3.0 * AppSettings.renderProgress / 100.0));
        if (deltaX < 1) {
            deltaX = 1;
        }
        // Data-space length of one column step, used as the divisor in the difference quotients
        // and as the rectangle width of the running integral. For example, an x range of 20 over
        // 400 px with deltaX 5 gives 0.25.
        double width = pixelToX(deltaX) - pixelToX(0);
        // Pixel column of the previous sample, starting at 0 to match previousX; it is shared by
        // all equations and advanced only after all of them are drawn.
        int previousPixel = 0;
        for (int x = deltaX; x < screenWidth && ! isCancelled(); x += deltaX) {
            double currentX = pixelToX(x);
            for (int k = 0; k < n; k++) {
                if (dataSet.getEquation(k) != null && (dataSet.getEquation(k) instanceof XYEquation)) {
                    int trackCount = (dataSet.getEquation(k) instanceof ConstantLineCurve && AppSettings.autoScale) ? 3 : 1;
                    for (int track = 0; track < trackCount; track++) {
                        double seedY;
                        switch (track) {
                            case 0:
                                // These values are only fallbacks, as in the seed pass. The
                                // track's previous value replaces them whenever it is finite.
                                seedY = yMin + (yMax - yMin) / 2.0;
                                break;
                            case 1:
                                seedY = yMin;
                                break;
                            default:
                                seedY = yMax;
                                break;
                        }
                        /* выбор цвета */
                        int curveColor, derivativeColor, secondDerivativeColor;
                        int integralColor;
                        // With one equation, the derivative, second derivative and integral use
                        // fixed palette entries 1, 2 and 4. With several, each is derived from the
                        // equation's own colour: the derivative is blended 35% toward the
                        // background, the second derivative is blended again, and the integral is
                        // a variant against the foreground.
                        if (n == 1) {
                            curveColor = getSymbols()[0].getColor();
                            derivativeColor = Function.fromIndex(1).getColor();
                            secondDerivativeColor = Function.fromIndex(2).getColor();
                            integralColor = Function.fromIndex(4).getColor();
                        } else {
                            Function symbol = getSymbols()[k % getSymbols().length];
                            curveColor = symbol.getColor();
                            Function derivativeSymbol = symbol.blend(AppSettings.getBackground(), 0.35f);
                            derivativeColor = derivativeSymbol.getColor();
                            secondDerivativeColor = derivativeSymbol.blend(AppSettings.getBackground(), 0.35f).getColor();
                            integralColor = symbol.variant(AppSettings.getForeground()).getColor();
                        }
                        // Once a track has a finite value, that value becomes the starting y for
                        // the next evaluation, so the track follows its own branch of the curve.
                        if (Numerics.isFinite(previousValues[k + track * n])) {
                            seedY = previousValues[k + track * n];
                        }
                        double value, derivative, secondDerivative, integralValue;
                        value = dataSet.evaluateFunction(k, currentX, x, seedY, track);
                        if (showFirstDerivative || showSecondDerivative) {
                            // The final pass asks the cache for the derivative. Earlier passes use
                            // a backward difference: a value of 3 after 2 with width 0.25 gives 4.
                            if (AppSettings.finalPass) {
                                derivative = dataSet.evaluateDerivativeCached(k, currentX, x, seedY, track);
                            } else {
                                derivative = (value - previousValues[k + track * n]) / width;
                            }
                        } else {
                            derivative = Double.NaN;
                        }
                        if (showSecondDerivative) {
                            if (! AppSettings.finalPass) {
                                // previousDerivatives must be read here before it is overwritten
                                // with derivative further down. A NaN history gives NaN, so this
                                // curve starts one column after the first derivative.
                                secondDerivative = (derivative - previousDerivatives[k + track * n]) / width;
                            } else {
                                if (showSecondDerivative) {
                                    secondDerivative = dataSet.evaluateSecondDerivativeCached(k, currentX, x, seedY, track);
                                } else {
                                    secondDerivative = Double.NaN;
                                }
                            }
                        } else {
                            secondDerivative = Double.NaN;
                        }
                        if (showIntegral) {
                            if (! AppSettings.finalPass && ! dataSet.isIntegralCached(k, track)) {
                                // One rectangle of height value, the value at the new column, is
                                // added to the running sum.
                                integralValue = previousIntegrals[k + track * n] + value * width;
                            } else {
                                integralValue = dataSet.evaluateIntegralCached(k, currentX, x, ConstantLineCurve.defaultValue, track);
                            }
                        } else {
                            integralValue = Double.NaN;
                        }
                        int pixelY = yToPixel(value);

                        gc.setColor(curveColor);
                        // A segment is drawn only when both ends are finite, so undefined points
                        // leave a gap instead of a spike.
                        if (Numerics.isFinite(value) && Numerics.isFinite(previousValues[k + track * n])) {
                            gc.drawLine(previousPixel, previousPixels[k + track * n], x, pixelY);
                        }
                        // A sign change between the two columns means a root lies between
                        // previousX and currentX. findRoot refines it with tolerance 0.1^(xd+2),
                        // and the label shows xd+1 decimals; for xd 2 that is 1e-4 and three
                        // decimals. Any exception is printed and the label is skipped.
                        if (showLabels && Numerics.haveOppositeSigns(previousValues[k + track * n], value)) {
                            try {
                                int xd = Math.min(2, xDecimals(2));
                                gc.drawText(com.cyrovel.math.Expressions.formatDecimal(
                                        Numerics.roundToDecimals(dataSet.findRoot(k, previousX, currentX, Numerics.pow(0.1, xd + 2)), xd + 1)),
                                        x - 4, zeroYPixel() - 2,
                                        24);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When this column pair straddles x = 0, the curve's y intercept is
                        // labelled, recomputed exactly at x = 0. Values that round to 0 at one
                        // decimal, or that format as "0", get no label.
                        if (showLabels && Numerics.haveOppositeSigns(previousX, currentX) && Numerics.roundToDecimals(value, 1) != 0.0) {
                            int yd = Math.min(2, yDecimals(2));
                            String yLabel = com.cyrovel.math.Expressions.formatDecimal(Numerics.roundToDecimals(dataSet.evaluate(k, 0.0, seedY), yd + 1));
                            if (!yLabel.equals("0")) {
                                gc.drawText(yLabel, zeroXPixel() + 4, pixelY,
                                        34);
                            }
                        }
                        // Both ends must be finite, so with NaN seeding the derivative curve
                        // begins one column after the main curve.
                        if (showFirstDerivative && Numerics.isFinite(derivative) && Numerics.isFinite(previousDerivatives[k + track * n])) {
                            gc.setColor(derivativeColor);
                            gc.drawLine(previousPixel, yToPixel(previousDerivatives[k + track * n]), x, yToPixel(derivative));
                            if (showLabels && Numerics.haveOppositeSigns(previousDerivatives[k + track * n], derivative)) {
                                try {
                                    int xd = Math.min(2, xDecimals(2));
                                    gc.drawText(com.cyrovel.math.Expressions.formatDecimal(
                                            Numerics.roundToDecimals(dataSet.findDerivativeRoot(k, previousX, currentX, Numerics.pow(0.1, xd + 2), track), xd + 1)),
                                            x - 4, zeroYPixel() - 2,
                                            24);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // This update comes after the second derivative has read the old value,
                        // and it is kept even for NaN so that gaps carry forward.
                        if (showFirstDerivative || showSecondDerivative) {
                            previousDerivatives[k + track * n] = derivative;
                        }
                        if (showSecondDerivative) {
                            if (Numerics.isFinite(secondDerivative) && Numerics.isFinite(previousSecondDerivatives[k + track * n])) {
                                gc.setColor(secondDerivativeColor);
                                gc.drawLine(previousPixel, yToPixel(previousSecondDerivatives[k + track * n]), x, yToPixel(secondDerivative));
                                if (showLabels && Numerics.haveOppositeSigns(previousSecondDerivatives[k + track * n], secondDerivative)) {
                                    try {
                                        int xd = Math.min(2, xDecimals(2));
                                        gc.drawText(com.cyrovel.math.Expressions.formatDecimal(
                                                Numerics.roundToDecimals(dataSet.findSecondDerivativeRoot(k, previousX, currentX, Numerics.pow(0.1, xd + 2), track), xd + 1)),
                                                x - 4, zeroYPixel() - 2,
                                                24);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            previousSecondDerivatives[k + track * n] = secondDerivative;
                        }
                        // The integral history is updated even when nothing is drawn, so the
                        // running sum keeps going past undefined points.
                        if (showIntegral) {
                            if (Numerics.isFinite(integralValue) && Numerics.isFinite(previousIntegrals[k + track * n])) {
                                gc.setColor(integralColor);
                                gc.drawLine(previousPixel, yToPixel(previousIntegrals[k + track * n]), x, yToPixel(integralValue));
                            }
                            previousIntegrals[k + track * n] = integralValue;
                        }
                        // Stores this column as the next column's starting point; previousX and
                        // previousPixel advance only after all equations.
                        previousPixels[k + track * n] = pixelY;
                        previousValues[k + track * n] = value;
                    }
                }
            }
            previousX = currentX;
            previousPixel = x;
        }
    }

    @Override
    protected void notifyListeners() {
        // Listeners are notified first, and then the cached samples are rebuilt, so any change of
        // window or size refreshes the cache.
        super.notifyListeners();
        if (dataSet != null) {
            dataSet.rebuildCache();
        }
    }

    /**
     * setSize comes first so the pixel mapping matches this canvas. Curves are drawn before the
     * parametric segments, and each step is skipped once rendering is cancelled.
     */
    public void paint(Canvas2 gc) {
        setSize(gc.getWidth(), gc.getHeight());
        if (! isCancelled()) {
            drawCurves(gc);
        }
        /* draw segments only after all other lines have been drawn */
        if (! isCancelled()) {
            drawSegments(gc);
        }
    }

    /** Метод редактирует графические настройки для входящих переменных и функций */

    protected void applySettings(GraphSettings s) throws InvalidPartException {
        // The equation set is created before super.applySettings because that call ends in
        // notifyListeners, and the override then rebuilds this new set's cache rather than the old
        // one.
        dataSet = new EquationsWithCache(s.expressions, this);
        super.applySettings(s);
        showLabels = s.antialias;         /* show labels */
        showFirstDerivative = s.showAxes;
        showSecondDerivative = s.showGrid;
        showIntegral = s.dashedLines;
        symbols = s.getFunctions();
    }

    /* Метод setCancelled устанавливает значение переменной cancelled */

    public synchronized void setCancelled(boolean value) {
        // The drawing loops poll isCancelled between steps and stop drawing once this is set to
        // true.
        cancelled = value;
    }

    @Override
    public void draw(Canvas2 gc) {
        // Layer order: the canvas is cleared, the grid is drawn beneath, then the curves, and axes
        // and titles are drawn last so they stay on top.
        gc.reset();
        setSize(gc.getWidth(), gc.getHeight());
        drawGrid(gc, AppSettings.getGridColor());
        paint(gc);
        gc.setColor(AppSettings.getForeground().getColor());
        drawAxes(gc);
        drawAxisTitles(gc);
    }

    protected Function[] getSymbols() {
        return symbols;
    }

    /**
     * Places the x range bounds on the x axis row when that row is on screen, and otherwise at the
     * top or bottom edge, depending on which side zero lies. The y bounds go along the zero
     * column, or at the left or right edge moved in by the text ascent plus 10 pixels.
     */
    public void drawAxisTitles(Canvas2 gc) {
        if (isTitlesVisible()) {
            int width = gc.getWidth(), height = gc.getHeight(), a = gc.getAscent();
            gc.setColor(AppSettings.getForeground().getColor());
            int mY = zeroYPixel();
            int mX = zeroXPixel();
            if (inBounds(0, mY)) {
                gc.drawText(formatXMin(2), 5, mY - 5,
                        6);
                gc.drawText(formatXMax(2), width - 4 - 2, mY - 5,
                        12);
            } else if (mY < 0) {
                gc.drawText(formatXMin(2), 5, 5,
                        6);
                gc.drawText(formatXMax(2), width - 5, 5,
                        12);
            } else {
                gc.drawText(formatXMin(2), 5, height - 5,
                        18);
                gc.drawText(formatXMax(2), width - 5, height - 5,
                        24);
            }
            if (inBounds(mX, 0)) {
                gc.drawText(formatYMin(2), mX - 1, height - 5,
                        24);
                gc.drawText(formatYMax(2), mX - 1, 5,
                        12);
            } else {
                a += 10;
                if (mX < 0) {
                    gc.drawText(formatYMin(2), 5, height - a,
                            18);
                    gc.drawText(formatYMax(2), 5, a,
                            6);
                } else {
                    gc.drawText(formatYMin(2), width - 5, height - a,
                            24);
                    gc.drawText(formatYMax(2), width - 5, a,
                            12);
                }
            }
        }
    }
}
