/*
 * Robolectric tests of CriticalPointLayer's critical point scan and rendering, driven by
 * GraphSettings built from equation strings. They check the parabola's points with their order,
 * values and labels, both before and after a render pass, as well as intersections of two graphs,
 * inflection points, the CriticalPoint midpoint fallback, and the colours of rendered bitmaps.
 * Each test gives StringResources the application context so that point labels can be compared
 * with context.getString. The render test changes the static AppSettings.blackBackground, which
 * tearDown sets back afterwards.
 */
package com.cyrovel.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyrovel.R;
import com.cyrovel.function.XYEquation;
import com.cyrovel.gui.CanvasGraphics;
import com.cyrovel.language.StringResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CriticalPointLayerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Point descriptions are resolved through StringResources, so this context must be set
        // before any layer is scanned.
        StringResources.setContext(context);
    }

    @After
    public void tearDown() {
        // The render test leaves the background white; this restores black for the tests that
        // follow.
        AppSettings.blackBackground = true;
    }

    private void assertParabolaPoints(CriticalPointLayer layer, int colour) throws Exception {
        // The expected points come in ascending x. For y=x^2-4 on [-10, 10]: both margins give
        // 100-4 = 96, the zeros are at x = ±2, and the minimum and the y-axis crossing are both at
        // (0, -4).
        List points = layer.collectCriticalPoints(null);
        assertEquals(6, points.size());
        double[] xs = {-10, -2, 0, 0, 2, 10};
        double[] ys = {96, 0, -4, -4, 0, 96};
        for (int i = 0; i < 6; i++) {
            CriticalPoint p = (CriticalPoint) points.get(i);
            assertEquals("x of point " + i, xs[i], p.getX(), 1e-5);
            assertEquals("y of point " + i, ys[i], p.getY(), 1e-4);
            // Every point belongs to the first function, which is numbered 1, as in the table's
            // "f1(x)".
            assertEquals(1, p.getIndex());
            assertEquals(colour, p.getFunction().getColor());
        }
        assertEquals(context.getString(R.string.leftScreenMargin), ((CriticalPoint) points.get(0)).getDescription());
        assertEquals(context.getString(R.string.nullpoint), ((CriticalPoint) points.get(1)).getDescription());
        // minimum and y-axis intersection share x = 0, in either order
        assertEquals(new HashSet(Arrays.asList(context.getString(R.string.minimum), context.getString(R.string.yaxisIntersection))),
                new HashSet(Arrays.asList(((CriticalPoint) points.get(2)).getDescription(), ((CriticalPoint) points.get(3)).getDescription())));
        assertEquals(context.getString(R.string.nullpoint), ((CriticalPoint) points.get(4)).getDescription());
        assertEquals(context.getString(R.string.rightScreenMargin), ((CriticalPoint) points.get(5)).getDescription());
    }

    @Test
    public void parabolaPointsSurviveARenderPass() throws Exception {
        GraphSettings settings = new GraphSettings("t", "y=x^2-4", -10, 10, -10, 10);
        CriticalPointLayer layer = new CriticalPointLayer(settings);
        int colour = settings.getFunctions()[0].getColor();
        assertParabolaPoints(layer, colour);

        // What DrawingThread does for one render pass: stop the scans, then draw frames.
        layer.setRunning(false);
        // After the scans are stopped, a viewport copy and a draw into a 200x200 bitmap must leave
        // the same six points, in the same order and with the same labels.
        layer.copyFrom(new Viewport(layer, 200, 200), 200, 200);
        layer.draw(new CanvasGraphics(Bitmap.createBitmap(200, 200, AppSettings.bitmapConfig)));
        assertParabolaPoints(layer, colour);
    }

    @Test
    public void twoLinesIntersectAtTheirCommonPoint() throws Exception {
        List points = new CriticalPointLayer(
                new GraphSettings("t", new String[]{"y=x", "y=-x+2"}, -10, 10, -10, 10)).collectCriticalPoints(null);
        int found = 0;
        for (Object o : points) {
            CriticalPoint p = (CriticalPoint) o;
            if (context.getString(R.string.intersection).equals(p.getDescription())) {
                assertEquals(1.0, p.getX(), 1e-6);
                assertEquals(1.0, p.getY(), 1e-6);
                found++;
            }
        }
        assertEquals(1, found);
        // a polar circle in the lower row meets no line; the line apart from it crosses y=0 at -5
        for (Object o : new CriticalPointLayer(new GraphSettings("t", new String[]{"r=2", "y=x+5"},
                -10, 10, -10, 10)).collectCriticalPoints(null)) {
            // The point's x text serves as the failure message, so a wrong point can be
            // identified.
            assertFalse(((CriticalPoint) o).getXText(), context.getString(R.string.intersection).equals(((CriticalPoint) o).getDescription()));
        }
    }

    @Test
    public void onlyATrueSignChangeOfTheSecondDerivativeIsAnInflectionPoint() throws Exception {
        String inflection = context.getString(R.string.inflectionPoint);
        // Neither graph's second derivative changes sign: it is constantly 2 for the parabola and
        // 0 for the line. So none of the collected points may be labelled an inflection point.
        for (Object o : new CriticalPointLayer(new GraphSettings("t", new String[]{"y=x^2-2x-3", "y=x+1"},
                -10, 10, -10, 10)).collectCriticalPoints(null)) {
            assertFalse(((CriticalPoint) o).getXText(), inflection.equals(((CriticalPoint) o).getDescription()));
        }
        int found = 0;
        // For x^3-3x the second derivative is 6x, which changes sign at x = 0, where y = 0, so
        // exactly one inflection point is expected.
        for (Object o : new CriticalPointLayer(new GraphSettings("t", "y=x^3-3x", -10, 10, -10, 10)).collectCriticalPoints(null)) {
            CriticalPoint p = (CriticalPoint) o;
            if (inflection.equals(p.getDescription())) {
                assertEquals(0, p.getX(), 1e-6);
                assertEquals(0, p.getY(), 1e-5);
                found++;
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void criticalPointFallsBackToMidpointWithoutSignChange() throws Exception {
        XYEquation eq = (XYEquation) ExpressionParser.parseEquation("y=x^2+1", null, null);
        // x^2+1 has no zero in [0, 1] and so no sign change; x falls back to the midpoint 0.5, and
        // y is 0.25 + 1 = 1.25. With the index array {1}, the assertions expect index 2 and the
        // colour entry defaults()[1].
        CriticalPoint p = new CriticalPoint(eq, eq.getFunction(), 0, 1, new int[]{1}, "d", Function.defaults());
        assertEquals(0.5, p.getX(), 0);
        assertEquals(1.25, p.getY(), 1e-9);
        assertEquals(2, p.getIndex());
        assertEquals(Function.defaults()[1], p.getFunction());
    }

    private static int count(Bitmap bmp, int colour) {
        // Only exact ARGB matches count, so anti-aliased edge pixels are left out and the
        // thresholds below act as lower bounds.
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                if (bmp.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void assertRendered(Bitmap bmp, Function background, Function foreground, Function grid, int curve) {
        // (25, 25) is x = -7.5, y = 7.5: between grid lines, away from the curve and the axes
        assertEquals(background.getColor(), bmp.getPixel(25, 25));
        assertTrue("curve", count(bmp, curve) > 100);
        assertTrue("axes", count(bmp, foreground.getColor()) > 200);
        assertTrue("grid", count(bmp, grid.getColor()) > 200);
    }

    @Test
    public void renderDrawsCurveAxesAndGridOnTheSelectedBackground() throws Exception {
        GraphSettings settings = new GraphSettings("t", "y=x^2-4", -10, 10, -10, 10);
        int curve = settings.getFunctions()[0].getColor();

        CriticalPointLayer layer = new CriticalPointLayer(settings);
        // Relies on blackBackground being true, the value tearDown leaves it at.
        Bitmap black = layer.render(new RenderTask(layer), 200, 200);
        assertRendered(black, Function.foregroundOnWhite(), Function.foregroundOnBlack(), Function.gridOnBlack(), curve);
        assertEquals(0xFF000000, black.getPixel(25, 25));

        // The same layer is rendered again after the static is flipped, so render must read the
        // setting on each call.
        AppSettings.blackBackground = false;
        Bitmap white = layer.render(new RenderTask(layer), 200, 200);
        assertRendered(white, Function.foregroundOnBlack(), Function.foregroundOnWhite(), Function.gridOnWhite(), curve);
        assertEquals(0xFFFFFFFF, white.getPixel(25, 25));
    }
}
