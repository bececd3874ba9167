package com.cyrovel.gui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.cyrovel.R;
import com.cyrovel.gui.Axis;
import com.cyrovel.gui.DrawingThread;
import com.cyrovel.language.StringResources;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CriticalPointLayer;
import com.cyrovel.plot.EvaluationException;
import com.cyrovel.plot.ProgressListener;
import com.cyrovel.plot.Viewport;

import org.jetbrains.annotations.NotNull;

/**
 * GraphCanvas is the main class for drawing. It asks {@link com.cyrovel.gui.DrawingThread} to draw the image to the screen
 * and asks it to stop when the surface is destroyed (see {@link #stopRendering()}).
 * <p>
 * One bitmap buffer is kept for each render pass; the buffers are shared by all instances of this view
 * and recreated when the size changes.
 */

public class GraphCanvas extends SurfaceView implements SurfaceHolder.Callback {



    /**
     * Bitmap buffers handed to the drawing thread.
     */
    private static Bitmap buffers[];

    /**
     * Width of the buffers.
     */
    private static int bufferWidth = -1;

    /**
     * Height of the buffers.
     */
    private static int bufferHeight = -1;

    /**
     * Thread drawing the graph; created on the first render request.
     */
    private DrawingThread renderThread;

    /**
     * The running fling, if any. It is replaced on each drag release and cancelled by a new touch
     * or a window visibility change.
     */
    private AsyncTask animationTask;

    /**
     * Activity, which uses this view.
     */
    private Activity activity;

    /**
     * Plotter used by this view.
     */
    private CriticalPointLayer plotter;

    /**
     * Value is true during moving with GraphCanvas
     * or more precisely with screen.
     */
    private boolean dragging = false;

    /**
     * Value is true while two pointers are down.
     */
    private boolean twoPointers = false;

    /**
     * Value is true once the pinch center and distance have been stored.
     */
    private boolean pinchActive = false;

    /**
     * Null until setPlotter runs. onTouchEvent dereferences screen and plotter, so setPlotter must
     * be called before touches arrive.
     */
    Viewport screen;

    /**
     * The last two drag positions. They are package-visible because FlingTask reads them to derive
     * the fling step.
     */
    float previousX, previousY, lastX, lastY;

    /**
     * Pinch center of the last applied two-finger step, in view pixels.
     */
    private int pinchCenterX, pinchCenterY;

    private double lastPinchDistance;

    /**
     * Axis that pinch zoom is limited to. It is chosen when the second pointer goes down.
     */
    private Axis scrollAxis;

    /**
     * Time of last drag movement, used for fling calculation.
     */
    private long lastTouchTime;

    /**
     * Reference to back button image.
     */
    private Bitmap backButtonBitmap;

    /**
     * Width of back button.
     */
    private int backButtonWidth = -1;

    /**
     * Height of back button.
     */
    private int backButtonHeight = -1;


    /**
     * Default constructor.
     * Constructor as every other view-constructor, is called by xml loading mechanism.
     */
    public GraphCanvas(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // register our interest in hearing about changes to our surface
        final SurfaceHolder surfaceHolder =getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
    }

    /**
     * Recalculates the plot synchronously on the calling thread, then selects the point nearest
     * the touch. EvaluationException shows its message; other exceptions are logged and shown with
     * their class name.
     */
    private void evaluateAt(float x, float y) {
        try {
            plotter.calculate((ProgressListener) null);
            plotter.selectNearest((int) x, (int) y);
        } catch (EvaluationException e) {
            Toast.makeText(this.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("Exception", "Function evaluation", e);
            Toast.makeText(this.getContext(), StringResources.getString(R.string.error) + ": "
                    + e.getClass().getName() + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Shared by all instances. The array is rebuilt only when none exists yet or the size differs.
     * Its length is AppSettings.renderPasses at rebuild time.
     */
    private static Bitmap[] ensureBuffers( int w, int h ) {
        if( buffers == null || bufferWidth != w || bufferHeight != h ) {
            int count = AppSettings.renderPasses;
            buffers = new Bitmap[count];
            bufferWidth = w;
            bufferHeight = h;
            for( int i = 0; i < count; i++ ) {
                buffers[i] = Bitmap.createBitmap( bufferWidth, bufferHeight, AppSettings.bitmapConfig );
            }
        }
        return buffers;
    }

    /**
     * Detects from motion event of two fingers if they are longer vertically (return Y),
     * horizontally (returns X) or if none of previous (return Both).
     */
    public Axis detectAxis(float x, float y, float x1, float y1) {
        // Example: 100 px apart horizontally and 20 px vertically gives 100 > 80, so X. With 30 px
        // vertically neither side exceeds four times the other, so BOTH.
        float horizontal = Math.abs(x1 - x);
        float vertical = Math.abs(y1 - y);
        if (horizontal > 4 * vertical) {
            return Axis.X;
        } else if (vertical > 4 * horizontal) {
            return Axis.Y;
        }
        return Axis.BOTH;
    }

    /**
     * Cancel fling (or more generally speaking finish motion of GraphCanvas) in this
     * module.
     */
    public void cancelAnimation() {
        // cancel(true) also interrupts the worker. FlingTask checks isCancelled before every step.
        if (animationTask != null) {
            animationTask.cancel(true);
        }
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }


    /**
     * Draw the image to surface again - this will start drawing on another thread,
     * which is different from the one responsible for UI events, so the method doesn't block the UI.
     */
    public void requestRender() {
        // Before layout the size is zero, so no thread or buffers are created. The thread is
        // reused for later requests while it is alive; one that has ended is replaced.
        if (getWidth() > 0 && getHeight() > 0) {
            if (renderThread == null || !renderThread.isAlive()) {
                renderThread = new DrawingThread(this, ensureBuffers(getWidth(), getHeight()));
                renderThread.start();
            }
            renderThread.setRenderRequested(true);
        }
    }


    public Bitmap getBackButtonBitmap() {
        // Decoded on first use and kept for the life of the view.
        if (backButtonBitmap == null) {
            Resources r = this.getContext().getResources();
            backButtonBitmap = BitmapFactory.decodeResource(r, R.drawable.back);

        }
        return backButtonBitmap;
    }

    /**
     * Returns the height of the back button bitmap, cached after the first call.
     */
    public int getBackButtonHeight() {
        // The initial -1 also satisfies <= 0, so the first call reads the bitmap.
        if (backButtonHeight <= 0)
            backButtonHeight = getBackButtonBitmap().getHeight();
        return backButtonHeight;

    }

    /**
     * Returns the width of the back button bitmap, cached after the first call.
     */
    public int getBackButtonWidth() {
        if (backButtonWidth <= 0)
            backButtonWidth = getBackButtonBitmap().getWidth();
        return backButtonWidth;

    }

    public CriticalPointLayer getPlotter() {
        return plotter;
    }

    public Viewport getScreen() {
        return screen;
    }

    /**
     * Taking motion events from the device and process them, which means:
     * <ul>
     * <li> Interpret the events, i. e. decide what they mean and what action they want (moving, zooming, clicking or fling-ing)
     * <li> Ask for and if true, calculate needed bitmaps by asking it to {@link com.cyrovel.gui.DrawingThread}
     * <li> Signalling that rendering is needed.
     * </ul>
     */
    @Override
    public boolean onTouchEvent(@NotNull final MotionEvent event) {

        float currentX = event.getX(), currentY = event.getY();
        // The size is refreshed on every event so viewport conversions use the current view
        // dimensions.
        screen.setSize(getWidth(), getHeight());

        switch (event.getPointerCount()) {
            // For the trace where user touch the screen by one finger = drag or click
            case 1: {
                // Back to one pointer after a pinch: positions are reset without moving, so the
                // remaining finger does not make the graph jump.
                if (twoPointers || pinchActive) { //just removed
                    twoPointers = false;
                    pinchActive = false;
                    previousX = lastX;
                    previousY = lastY;
                    lastX = currentX;
                    lastY = currentY;
                    //current coordinations of the last touch are stored, but
                    //no movement is made, since user "made motion" ended.
                    break;
                }
                // A new touch stops any fling and is treated as a tap until movement passes the
                // drag threshold.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    previousX = lastX;
                    previousY = lastY;
                    lastX = currentX;
                    lastY = currentY;
                    dragging = false;
                    cancelAnimation(); //end of last fling
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = currentX - lastX;
                    float dy = currentY - lastY;
                    float distanceSquared = dy * dy + dx * dx;
                    // Squared distances are compared: 10 px to start a drag, then 2 px per step.
                    // For example, dx 6 and dy 8 give 100, which is not > 100, so no drag yet.
                    if (distanceSquared > (dragging ? 2 : 10) * (dragging ? 2 : 10)) {
                        plotter.invalidate();
                        screen.dragBy((int) lastX, (int) lastY, (int) currentX, (int) currentY);
                        previousX = lastX;
                        previousY = lastY;
                        lastX = currentX;
                        lastY = currentY;
                        dragging = true;
                        lastTouchTime = System.currentTimeMillis();
                        requestRender();
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelAnimation(); // stop the fling task if it's still running
                    if (!dragging) {
                        // A tap inside the bottom-left back-button area acts as Back, but only
                        // when AppSettings.fullScreenPlot is set and an activity was given. Any other
                        // tap evaluates the nearest point.
                        if (AppSettings.fullScreenPlot && currentX < getBackButtonWidth() && currentY > (getHeight() - getBackButtonHeight()) && activity != null) {
                            activity.onBackPressed();
                        } else {
                            evaluateAt(currentX, currentY);
                            requestRender();
                        }
                    } else {
                        // fling after a drag
                        int dt = (int) (System.currentTimeMillis() - lastTouchTime);
                        // dt is the milliseconds between the last drag step and release. FlingTask
                        // sleeps that long between steps.
                        animationTask = new FlingTask(this, dt);
                        animationTask.execute(new Void[]{null});
                    }
                    dragging = false;
                }
                break;
            }
            //When user interacts with device using two pointers.
            case 2: {
                float x0 = event.getX(0);
                float y0 = event.getY(0);

                float x1 = event.getX(1);
                float y1 = event.getY(1);

                double pinchDistance = Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
                // The cast applies to the sum before the division. For example, 101.6 and 200.2
                // give 301 / 2 = 150.
                int currentPinchCenterX = (int) (x0 + x1) / 2;
                int currentPinchCenterY = (int) (y0 + y1) / 2;

                //When user just starts to move pointer, detect axis
                //next time.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    // The axis is fixed from the pointer layout at the moment the second pointer
                    // lands, and is kept for the whole pinch.
                    scrollAxis = detectAxis(x0, y0, x1, y1);
                }

                //just released or if pointers aren't synchronised.
                if (!twoPointers || !pinchActive) {
                    twoPointers = true;
                    if (!pinchActive) {
                        pinchCenterX = currentPinchCenterX;
                        pinchCenterY = currentPinchCenterY;
                        lastPinchDistance = pinchDistance;
                        pinchActive = true;
                    }
                    break;
                }
                    // Zoom ratio relative to the last applied step. For example, 150 px now over
                    // 100 px before gives 1.5.
                    double zoomFactor = pinchDistance / lastPinchDistance;
                    //pinchCenterX and pinchCenterY have the same role as lastX and lastY with one pointer

                    int dx = currentPinchCenterX - pinchCenterX;
                    int dy = currentPinchCenterY - pinchCenterY;
                    int shiftSquared = dx * dx + dy * dy;
                    //pinchActive is false when starting drag or zoom
                    if (shiftSquared > 4 || zoomFactor > 1.25 || zoomFactor < 0.75) {
                        // Applied only if the center moved more than 2 px (squared 4) or the
                        // spread changed by more than 25%. Smaller changes keep the stored
                        // reference, so they add up until one passes.
                        screen.dragBy(pinchCenterX, pinchCenterY, currentPinchCenterX, currentPinchCenterY);
                        // The pan is applied before the zoom, so the zoom is anchored at the
                        // center where the pointers are now.
                        screen.zoomAt(currentPinchCenterX, currentPinchCenterY, zoomFactor, scrollAxis);
                        //what for save pinch current center things, when they're adjacent to last???
                        pinchCenterX = currentPinchCenterX;
                        pinchCenterY = currentPinchCenterY;
                        lastPinchDistance = pinchDistance;
                        pinchActive = true;
                        requestRender();
                    }
                    twoPointers = true;
                   break;
                }
                //for any other pointer count, all pointer/drag/zoom flags are lowered
                default: {
                    // Three or more pointers end the pinch. The next two-pointer event starts a
                    // new reference.
                    twoPointers = false;
                    pinchActive = false;
                    break;
                }
            }
            // Every event is consumed, so the view keeps receiving the rest of each gesture after
            // ACTION_DOWN.
            return true;
        }


        /**
         * Requests a redraw when the view becomes visible.
         */
        @Override
        protected void onVisibilityChanged(@NotNull final View changedView, final int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility == VISIBLE) {
                requestRender();
            }
        }

        /**
         * Cancels any running fling when the window visibility changes.
         */
        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            // Any window visibility change stops the fling, including becoming visible.
            cancelAnimation();
        }

        /**
         * Brings the graph back to initial position and zoom.
         */
        public void resetZoom(MenuItem item) {
            screen.setSize(getWidth(), getHeight());
            screen.resetZoom();
            requestRender();
        }

        /**
         * Set plotter to be used by this view and create a new screen for it.
         */
        public void setPlotter(CriticalPointLayer plotter){

            this.plotter = plotter;
            // A new Viewport discards the previous pan and zoom. Before layout its size is 0 × 0,
            // but onTouchEvent resets the size on every event.
            screen = new Viewport(plotter, getWidth(), getHeight());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            requestRender();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            plotter.setCancelled(false);
            requestRender();
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopRendering();
        }

        private void stopRendering() {
            if (renderThread != null) {
                // The plotter is marked cancelled before the interrupt.
                plotter.setCancelled(true);
                renderThread.interrupt();
                renderThread = null;
            }
        }

    }
