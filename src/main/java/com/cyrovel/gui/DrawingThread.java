package com.cyrovel.gui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import com.cyrovel.gui.views.GraphCanvas;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CriticalPointLayer;

/**
 * Background thread that renders a series of frames into bitmaps and posts them to the graph
 * surface. Between requests it sleeps until setRenderRequested wakes it.
 */
public class DrawingThread extends Thread {

    private final GraphCanvas graphCanvas;
    private final Bitmap[] bitmaps;
    private boolean renderRequested;
    private int currentIndex;

    public DrawingThread(final GraphCanvas graphCanvas, final Bitmap[] bitmaps) {
        this.graphCanvas = graphCanvas;
        this.bitmaps = bitmaps;
    }

    private void drawFrame(final Bitmap img) {
        if (null != img) {
            Canvas canvas = null;

            try {
                // lockCanvas can return null when the surface is not ready. The frame is then
                // skipped.
                canvas = this.getHolder().lockCanvas();
                synchronized ( this.getHolder() ) {
                    if (null != canvas) {
                        canvas.drawBitmap(img, 0f, 0f, null);
                        if (AppSettings.fullScreenPlot) {
                             canvas.drawBitmap(graphCanvas.getBackButtonBitmap(), 0, graphCanvas.getHeight() - graphCanvas.getBackButtonHeight(), null);
                        }
                    }

                }
            } finally {
                // Unlock, post and invalidate only when a canvas was actually locked.
                if (canvas != null) {
                    this.getHolder().unlockCanvasAndPost(canvas);
                    this.graphCanvas.postInvalidate();
                }
            }
        }
    }

    private SurfaceHolder getHolder() {
        return this.graphCanvas.getHolder();
    }

    private CriticalPointLayer getPlotter() {
        return this.graphCanvas.getPlotter();
    }

    private synchronized void waitForWork() {
        try {
            // A request that came before this wait is not lost.
            while (!this.renderRequested) {
                this.wait();
            }
        } catch (InterruptedException ie) {
            // kept, so the run loop ends
            this.interrupt();
        } catch (Exception e) {
            Log.d("DrawingThread", e.getMessage(), e);
        }
    }

    protected void renderBitmaps() {
        AppSettings.finalPass = false;
        final int drawCount = AppSettings.renderPasses;
        int progress = 0;
        // Percent step between frames. 5 passes give 25, so renderProgress runs 0, 25, 50, 75.
        // 4 passes give 33. The single-frame case avoids dividing by zero.
        int progressStep = drawCount == 1 ? 100 : (100/(drawCount - 1));
        currentIndex = 0;
        while (currentIndex < drawCount && !this.isInterrupted() && !this.isRenderRequested()) {

            AppSettings.renderProgress = progress;
            // The last frame always gets finalPass on and renderProgress 100, whatever rounding the
            // step left.
            if (currentIndex >= drawCount - 1) {
                AppSettings.finalPass = true;
                AppSettings.renderProgress = 100;
            }

            CanvasGraphics g = new CanvasGraphics(bitmaps[currentIndex]);
            final CriticalPointLayer plotter = this.getPlotter();

            plotter.copyFrom(graphCanvas.getScreen(), graphCanvas.getWidth(), graphCanvas.getHeight());
            plotter.draw(g);
            // A frame reaches the surface only while the plotter cache is incomplete.
            if (!getPlotter().isCacheComplete())
                this.drawFrame(bitmaps[currentIndex]);
            // A setRenderRequested call from another thread stops the pass here. currentIndex
            // keeps the frame that was reached.
            if (this.isRenderRequested()) {
                break;
            }

            progress += progressStep;
            currentIndex++;
        }
    }

    /**
     * Wakes waitForWork. The plotter runs only when true is set after at least one frame has been
     * rendered.
     */
    public synchronized void setRenderRequested(boolean requested) {
        this.renderRequested = requested;
        getPlotter().setRunning(requested && currentIndex > 0);
        notify();
    }

    public boolean isRenderRequested() {
        return this.renderRequested;
    }

    @Override
    public boolean isInterrupted() {
        return super.isInterrupted();
    }

    @Override
    public void run() {
        while (!this.isInterrupted()) {

            // In this loop a true flag is a render request. Clearing it first lets a request that
            // arrives mid-pass stop that pass and start a new one.
            while (this.isRenderRequested() && !this.isInterrupted()) {
                this.setRenderRequested(false);
                getPlotter().setRunning(false);
                this.renderBitmaps();
            }

            this.waitForWork();
        }
    }
}
