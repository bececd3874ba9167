/*
 * Robolectric tests of the plot screen, each started from Equations: equations fills the rows,
 * press clicks Plot, and plot builds the activity from the intent that the click started. frame
 * renders the canvas through DrawingThread into bitmaps owned by the test. near and count then
 * look for a curve's colour at graph coordinates, which the plotter Viewport turns into pixels.
 * Gestures are built by touch and sent straight to GraphCanvas, and awaitBackground waits for the
 * fling and render work to finish before the viewport or a frame is checked. AppSettings holds
 * static fields that outlive a single test, so @Before sets every one the tests depend on.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.PlotActivity;
import com.cyrovel.gui.activities.SettingsActivity;
import com.cyrovel.gui.views.GraphCanvas;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.Viewport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Plot screen jobs, each started from the Equations screen: curves and their flags, drag, pinch,
 * reset zoom and back, the tap on a critical point, and saving the plot as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class PlotTest {
    // Row colours (Function.defaults) and, for one equation, the derivative colours (fromIndex)
    private static final int BLUE = 0xFF1E88E5, RED = 0xFFE53935, GREEN = 0xFF43A047, ORANGE = 0xFFFB8C00,
            VIOLET = 0xFFAB47BC, YELLOW = 0xFFFDD835, WHITE = 0xFFFFFFFF;

    /**
     * Runs before every test, so that a setting changed by another test or class does not carry
     * over.
     */
    @Before
    public void settings() {
        AppSettings.blackBackground = true; // black background, white axes and marker
        AppSettings.angleUnit = 1; // radians, for x=cos(t);y=sin(t)
        // With two passes, frame allocates two bitmaps and checks only the second.
        AppSettings.renderPasses = 2;
        AppSettings.autoScale = true;
        AppSettings.calculateCriticalPoints = true;
        AppSettings.showLabels = false;
        AppSettings.fullScreenPlot = false;
    }

    /**
     * Builds Equations with its default row and writes the given texts into rows 0, 1 and so on.
     * The first text replaces the default row, and a new row is added only when the layout has too
     * few.
     */
    static EquationsActivity equations(String... rows) {
        EquationsActivity eq = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) eq.findViewById(R.id.equationsLayout);
        for (int i = 0; i < rows.length; i++) {
            // For three texts and the one default row, "+" is clicked twice, and the layout ends
            // with three rows.
            if (i >= layout.getChildCount()) {
                eq.findViewById(R.id.addEqnButton).performClick();
            }
            // a row is: delete button, label, input
            ((TextView) ((ViewGroup) layout.getChildAt(i)).getChildAt(2)).setText(rows[i]);
        }
        // The Plot or Table click that follows starts its activity from this same instance.
        return eq;
    }

    /** The Plot (1) or Table (2) button beside "+". */
    static void press(EquationsActivity eq, int button) {
        ((ViewGroup) eq.findViewById(R.id.addEqnButton).getParent()).getChildAt(button).performClick();
    }

    /**
     * Every plot intent from Equations must target PlotActivity and carry the graph in the
     * "sample" extra.
     */
    static PlotActivity plot(Intent intent) {
        assertEquals(PlotActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("sample"));
        return Robolectric.buildActivity(PlotActivity.class, intent).setup().get();
    }

    /** One render pass of the canvas's DrawingThread into our own bitmaps (its surface gives no canvas here). */
    static Bitmap frame(PlotActivity plot) {
        // The canvas must be laid out, since the bitmaps take its width and height.
        GraphCanvas canvas = plot.getCanvas();
        Bitmap[] frames = new Bitmap[AppSettings.renderPasses];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), AppSettings.bitmapConfig);
        }
        // All passes render into the test's bitmaps. The last bitmap holds the final, most refined
        // pass, and it is the one that is returned.
        new DrawingThread(canvas, frames).renderBitmaps();
        return frames[frames.length - 1];
    }

    /** True if the colour (or nearly) lies within 3 pixels of the graph point (x, y). */
    static boolean near(Bitmap bmp, Viewport v, double x, double y, int colour) {
        // Checks a 7 by 7 pixel box centred on the point's pixel and accepts any match inside it.
        return count(bmp, colour, v.xToPixel(x) - 3, v.yToPixel(y) - 3, v.xToPixel(x) + 3, v.yToPixel(y) + 3) > 0;
    }

    /**
     * The bounds are inclusive and are clamped to the bitmap, so a box that reaches past an edge
     * is cut off instead of throwing.
     */
    static int count(Bitmap bmp, int colour, int x1, int y1, int x2, int y2) {
        int n = 0;
        for (int y = Math.max(0, y1); y <= Math.min(bmp.getHeight() - 1, y2); y++) {
            for (int x = Math.max(0, x1); x <= Math.min(bmp.getWidth() - 1, x2); x++) {
                int p = bmp.getPixel(x, y);
                // Alpha is ignored and the three channel differences are summed: 0xFF1F89E4
                // against BLUE 0xFF1E88E5 gives 1+1+1 = 3 < 8 and counts, while a difference of 8
                // or more does not.
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                        + Math.abs(Color.blue(p) - Color.blue(colour)) < 8) { // the lines are antialiased
                    n++;
                }
            }
        }
        return n;
    }

    /** Waits for the fling (AsyncTask) and the render pass the canvas started on its own threads. */
    static void awaitBackground() throws Exception {
        // A no-op task on AsyncTask's serial executor completes only after every task queued
        // before it, so waiting for it waits for the fling. The timeout makes get throw
        // TimeoutException after 60 seconds.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get(60, TimeUnit.SECONDS); // a fling sleeps between steps as long as the drag paused
        // Each DrawingThread that is not in WAITING is taken as still rendering and is polled
        // every 10 ms, for at most 500 polls (5 seconds). After that the loop moves on without
        // failing.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (int i = 0; t instanceof DrawingThread && t.getState() != Thread.State.WAITING && i < 500; i++) {
                Thread.sleep(10);
            }
        }
    }

    /**
     * xy holds x, y pairs: pointer i gets id i and the coordinates xy[2i], xy[2i+1], and an odd
     * trailing value is dropped. The action is passed on as given, so a pointer index must already
     * be shifted into it.
     */
    static void touch(GraphCanvas canvas, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, the x and y precision are 1, and the meta state, buttons,
        // device, edge flags, source and flags are all 0.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void plotDrawsExplicitImplicitVerticalParametricAndPolarCurves() {
        // Each row is a different form of curve and takes the next default colour: blue, red,
        // green, orange and violet.
        EquationsActivity eq = equations("y=x^2-4", "x^2+y^2=10", "x=3", "x=cos(t);y=sin(t)", "r=2");
        press(eq, 1);
        PlotActivity plot = plot(shadowOf(eq).getNextStartedActivity());
        Bitmap bmp = frame(plot);
        Viewport v = plot.getCanvas().getPlotter();

        // The parabola y = x^2-4 has its vertex at (0, -4) and passes through (3, 5), since 9-4 =
        // 5.
        assertTrue("parabola vertex", near(bmp, v, 0, -4, BLUE));
        assertTrue("parabola", near(bmp, v, 3, 5, BLUE));
        // At 45 degrees x = y = sqrt(5), and 5+5 = 10; (0, sqrt(10)) is the circle's top.
        double c = Math.sqrt(5); // x^2+y^2=10 at 45 degrees
        assertTrue("implicit circle", near(bmp, v, c, c, RED) && near(bmp, v, -c, -c, RED) && near(bmp, v, 0, Math.sqrt(10), RED));
        assertTrue("x=3", near(bmp, v, 3, 8, GREEN) && near(bmp, v, 3, -8, GREEN));
        // No green pixel appears one unit to the right of the vertical line.
        assertFalse("x=3 only", near(bmp, v, 4, 8, GREEN));
        // sqrt(0.5)^2 + sqrt(0.5)^2 = 1, so the point lies on the parametric unit circle.
        c = Math.sqrt(0.5);
        assertTrue("unit circle", near(bmp, v, c, c, ORANGE) && near(bmp, v, -c, -c, ORANGE));
        // sqrt(2)^2 + sqrt(2)^2 = 4 gives radius 2, which is where r=2 lies.
        c = Math.sqrt(2);
        assertTrue("r=2", near(bmp, v, c, -c, VIOLET) && near(bmp, v, -c, c, VIOLET));
        // the y axis ends in an arrow head, 12 px wide at 6 px below the top
        int axis = v.xToPixel(0);
        // The arrow head is checked as white pixels in rows 4 and 5, at 3 to 5 pixels on each side
        // of the axis.
        assertTrue("arrow", count(bmp, WHITE, axis - 5, 4, axis - 3, 5) > 0 && count(bmp, WHITE, axis + 3, 4, axis + 5, 5) > 0);
    }

    @Test
    public void curvesComeBackWhenAnotherScreenHasCoveredThePlot() throws Exception {
        // The curves checked at the end pass through (0, -2.5), (3, 2) and (0, 4).
        EquationsActivity eq = equations("y=0.5x^2-2.5", "y=2sin(x)+4");
        press(eq, 1);
        PlotActivity plot = plot(shadowOf(eq).getNextStartedActivity());
        GraphCanvas canvas = plot.getCanvas();
        Viewport v = canvas.getPlotter();
        // the surface as a device announces it: shown, covered by another screen, shown again
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(canvas).getFakeSurfaceHolder();
        // A snapshot of the live threads, so that only render threads started after it are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Every callback registered on the fake holder goes through the sequence of created,
        // changed, destroyed, then created and changed again, with the canvas's own size.
        for (SurfaceHolder.Callback surface : holder.getCallbacks()) {
            surface.surfaceCreated(holder);
            surface.surfaceChanged(holder, PixelFormat.RGBA_8888, canvas.getWidth(), canvas.getHeight());
            awaitBackground();
            surface.surfaceDestroyed(holder);
            // the plot's render thread ends with its surface
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Each DrawingThread started since the snapshot gets up to 5 seconds to end after
                // its surface is destroyed.
                if (t instanceof DrawingThread && !before.contains(t)) {
                    t.join(5000);
                    assertFalse("render thread still running", t.isAlive());
                }
            }
            surface.surfaceCreated(holder);
            surface.surfaceChanged(holder, PixelFormat.RGBA_8888, canvas.getWidth(), canvas.getHeight());
        }
        // After the surface returns, a fresh frame must again show both curves.
        awaitBackground();
        Bitmap bmp = frame(plot);
        // 0.5*0 - 2.5 = -2.5 and 0.5*9 - 2.5 = 2 for the parabola; 2*sin(0) + 4 = 4 for the sine.
        assertTrue("parabola", near(bmp, v, 0, -2.5, BLUE) && near(bmp, v, 3, 2, BLUE));
        assertTrue("sine", near(bmp, v, 0, 4, RED));
    }

    @Test
    public void derivativesIntegralAndLabelsAppearOnlyWithTheirFlags() {
        // The same equation is plotted twice, first with no flags and then with all four flags
        // set, and the two frames are compared.
        EquationsActivity eq = equations("y=x^2-4");
        press(eq, 1);
        PlotActivity plain = plot(shadowOf(eq).getNextStartedActivity());
        Bitmap bmp = frame(plain);
        Viewport v = plain.getCanvas().getPlotter();
        // area just left of and above the root x = 2, where its label is written
        int labelX = v.xToPixel(2), labelY = v.yToPixel(0);
        // With no flags, neither derivative colour appears anywhere, and no blue is drawn at the
        // integral's point (3, -3) or in the label box.
        assertEquals(0, count(bmp, ORANGE, 0, 0, bmp.getWidth(), bmp.getHeight()));
        assertEquals(0, count(bmp, YELLOW, 0, 0, bmp.getWidth(), bmp.getHeight()));
        assertFalse(near(bmp, v, 3, -3, BLUE));
        assertEquals(0, count(bmp, BLUE, labelX - 20, labelY - 20, labelX - 5, labelY - 5));

        // Each checkbox is clicked once and so is switched on: roots, first derivative, second
        // derivative and integral.
        for (int id : new int[]{R.id.showNullpointsCheckBox, R.id.showDerivateCheckbox,
                R.id.showSecondDerivateCheckbox, R.id.showIntegralcheckbox}) {
            eq.findViewById(id).performClick();
        }
        // The second Plot click comes from the same Equations screen, so its intent carries the
        // flags that were just set.
        press(eq, 1);
        PlotActivity flagged = plot(shadowOf(eq).getNextStartedActivity());
        bmp = frame(flagged);
        v = flagged.getCanvas().getPlotter();
        // f'(x) = 2x gives -4 at x = -2 and 4 at x = 2.
        assertTrue("f' = 2x", near(bmp, v, -2, -4, ORANGE) && near(bmp, v, 2, 4, ORANGE));
        // f'' = 2 is a flat line, checked at x = -5 and x = 5.
        assertTrue("f'' = 2", near(bmp, v, -5, 2, YELLOW) && near(bmp, v, 5, 2, YELLOW));
        // The integral x^3/3-4x gives 9-12 = -3 at x = 3 and -9+12 = 3 at x = -3, drawn in the
        // function's own blue.
        assertTrue("integral x^3/3-4x from 0", near(bmp, v, 3, -3, BLUE) && near(bmp, v, -3, 3, BLUE));
        // More than 10 blue pixels in the box means a root label was written there.
        assertTrue("root label", count(bmp, BLUE, labelX - 20, labelY - 20, labelX - 5, labelY - 5) > 10);
    }

    @Test
    public void dragPinchAndResetZoomMoveTheViewportAndBackHandsItToEquations() throws Exception {
        EquationsActivity eq = equations("y=x^2-4", "y=2sin(x)+1");
        press(eq, 1);
        // The plot is started for a result, and the request intent is kept so that the result can
        // be handed back to Equations at the end.
        Intent request = shadowOf(eq).getNextStartedActivityForResult().intent;
        PlotActivity plot = plot(request);
        GraphCanvas canvas = plot.getCanvas();
        // getScreen is the viewport that gestures move; getPlotter is the one used to map points
        // for drawing.
        Viewport screen = canvas.getScreen();
        // The starting x range is 20 units wide, -10 to 10; for a canvas 480 px wide this is about
        // 0.0417 units per pixel.
        double unitsPerPixel = 20.0 / canvas.getWidth();

        // drag 80 px to the right: the graph follows the finger, then flings on
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 200);
        touch(canvas, MotionEvent.ACTION_MOVE, 180, 200);
        touch(canvas, MotionEvent.ACTION_UP, 180, 200);
        awaitBackground();
        // The drag alone moves xMin left by 80 pixels' worth of units, and the fling may carry it
        // further, so only an upper bound is checked. With 480 px that bound is -10 - 3.33 =
        // -13.33. The width and the y range stay unchanged.
        assertTrue(screen.getXMin() < -10 - 80 * unitsPerPixel + 1e-9);
        assertEquals(20, screen.getXMax() - screen.getXMin(), 1e-9);
        assertEquals(-10, screen.getYMin(), 1e-9);
        assertEquals(10, screen.getYMax(), 1e-9);

        // pinch: two fingers on a diagonal spread to twice their distance, about the same centre
        double centreX = screen.pixelToX(150), centreY = screen.pixelToY(150);
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down with pointer index 1, placed in the action's pointer-index
        // bits.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
        touch(canvas, MotionEvent.ACTION_MOVE, 50, 50, 250, 250);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 250, 250);
        touch(canvas, MotionEvent.ACTION_UP, 50, 50);
        awaitBackground();
        assertEquals(10, screen.getXMax() - screen.getXMin(), 1e-9);
        assertEquals(10, screen.getYMax() - screen.getYMin(), 1e-9);
        assertEquals(centreX, screen.pixelToX(150), 1e-9);
        assertEquals(centreY, screen.pixelToY(150), 1e-9);
        // the sine, visible wherever the fling ends, is drawn at the new scale
        Bitmap bmp = frame(plot);
        Viewport v = canvas.getPlotter();
        // The curve is sampled every 80 pixels from x = 40, so the check does not depend on where
        // the fling stopped.
        for (int px = 40; px < canvas.getWidth(); px += 80) {
            double x = v.pixelToX(px);
            assertTrue("sine after zoom at " + x, near(bmp, v, x, 2 * Math.sin(x) + 1, RED));
        }

        // reset zoom: the shorter side spans -10..10, the longer in proportion
        plot.resetZoom(null);
        awaitBackground();
        // Integer division truncates, for example 800*10/480 = 16, and the assertions compare the
        // y bounds with this whole number exactly.
        int yMax = canvas.getHeight() * 10 / canvas.getWidth();
        assertEquals(-10, screen.getXMin(), 0);
        assertEquals(10, screen.getXMax(), 0);
        assertEquals(-yMax, screen.getYMin(), 0);
        assertEquals(yMax, screen.getYMax(), 0);

        // Opening settings starts SettingsActivity.
        plot.openSettings(null);
        assertEquals(SettingsActivity.class.getName(), shadowOf(plot).getNextStartedActivity().getComponent().getClassName());

        // Back starts Equations and sets the result code to -1, which is Activity.RESULT_OK.
        plot.onBackPressed();
        assertEquals(EquationsActivity.class.getName(), shadowOf(plot).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, shadowOf(plot).getResultCode());
        // Handing the result back to Equations under the kept request makes its range fields show
        // the reset bounds.
        shadowOf(eq).receiveResult(request, shadowOf(plot).getResultCode(), shadowOf(plot).getResultIntent());
        assertEquals("-10", ((EditText) eq.findViewById(R.id.xmin)).getText().toString());
        assertEquals("10", ((EditText) eq.findViewById(R.id.xmax)).getText().toString());
        assertEquals("" + -yMax, ((EditText) eq.findViewById(R.id.ymin)).getText().toString());
        assertEquals("" + yMax, ((EditText) eq.findViewById(R.id.ymax)).getText().toString());
    }

    @Test
    public void tapSelectsTheNearestCriticalPointAndMarksIt() throws Exception {
        // minimum at (-5, -3), away from both axes; the middle point of the sorted list is the zero at -1.54
        EquationsActivity eq = equations("y=(x+5)^2/4-3");
        press(eq, 1);
        PlotActivity plot = plot(shadowOf(eq).getNextStartedActivity());
        GraphCanvas canvas = plot.getCanvas();
        Viewport v = canvas.getPlotter();
        Bitmap before = frame(plot); // the first frame, as the surface gets it once it exists
        // the marker's lines run from the axes to the point; its coordinates are written bottom left
        int h = before.getHeight();
        // (-2.5, -3) and (-5, -1.5) are the midpoints of the marker's lines from the y axis and
        // from the x axis to the minimum (-5, -3), so neither should be drawn before the tap.
        assertFalse(near(before, v, -2.5, -3, WHITE) || near(before, v, -5, -1.5, WHITE));
        assertEquals(0, count(before, BLUE, 50, h - 120, 150, h - 65));

        // The tap lands at (-4.5, -2.5), about 0.7 units from the minimum.
        touch(canvas, MotionEvent.ACTION_DOWN, v.xToPixel(-4.5), v.yToPixel(-2.5));
        touch(canvas, MotionEvent.ACTION_UP, v.xToPixel(-4.5), v.yToPixel(-2.5));
        awaitBackground();
        Bitmap after = frame(plot);
        // After the tap both marker lines are drawn and the bottom-left text box holds more than
        // 20 blue pixels.
        assertTrue("marker", near(after, v, -2.5, -3, WHITE) && near(after, v, -5, -1.5, WHITE));
        assertTrue("x = / y = text", count(after, BLUE, 50, h - 120, 150, h - 65) > 20);
    }

    @Test
    public void saveAsImageWritesAPngOfTheGivenSize() throws Exception {
        // Robolectric reports external storage "removed", though its Pictures directory is writable
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stored PNG is checked for the parabola's blue.
        EquationsActivity eq = equations("y=x^2-4");
        press(eq, 1);
        PlotActivity plot = plot(shadowOf(eq).getNextStartedActivity());
        // With a null item, saveAsImage opens the dialog that asks for the name and the size.
        plot.saveAsImage((MenuItem) null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name, width and height inputs are children 1, 3 and 5, each following its label.
        ViewGroup inputs = (ViewGroup) shadowOf(dialog).getView(); // label, input for name, width, height
        ((EditText) inputs.getChildAt(1)).setText("parabola");
        ((EditText) inputs.getChildAt(3)).setText("300");
        ((EditText) inputs.getChildAt(5)).setText("200");
        // The positive button starts saving with the name and the size entered.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        awaitBackground(); // the SaveImageTask
        shadowOf(Looper.getMainLooper()).idle();

        // The image is expected in the public Pictures directory under the entered name plus
        // ".png".
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "parabola.png");
        assertEquals(plot.getString(R.string.imageSavedAs) + " " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The options receive the decoded MIME type, so the test can check that the file really is
        // a PNG.
        BitmapFactory.Options format = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeFile(file.getAbsolutePath(), format);
        assertEquals("image/png", format.outMimeType);
        assertEquals(300, png.getWidth());
        assertEquals(200, png.getHeight());
        // More than 50 blue pixels in the 300 by 200 image show that the curve was drawn into it.
        assertTrue("the curve", count(png, BLUE, 0, 0, 300, 200) > 50);
    }
}
