package com.cyrovel.gui.views;

import android.os.AsyncTask;

import com.cyrovel.math.Numerics;

/**
 * Task which continues the motion of GraphCanvas after a drag (fling), slowing it down gradually.
 * Runs in the background so that the UI thread is not blocked.
 */

class FlingTask extends AsyncTask {
    /**
     * Pause in milliseconds between steps, equal to the delay between the last drag step and
     * release.
     */
    final int dt;

    final GraphCanvas graphCanvas;

    FlingTask(GraphCanvas graphCanvas, final int dt) {
        this.graphCanvas = graphCanvas;
        this.dt = dt;
    }

    /**
     * Decrease speed gradually and request render again,
     * while speed is at least one pixel per step.
     */
    protected Void animate(Void... args) {
        float dx = graphCanvas.previousX - graphCanvas.lastX;
        float dy = graphCanvas.lastY - graphCanvas.previousY;
        // Speed drops by 7% per step until both components are below 1 px. For example, a 20 px
        // step takes 42 steps, since 20 × 0.93^42 ≈ 0.95.
        while (!isCancelled() && (Math.abs(dx) >= 1 || Math.abs(dy) >= 1)) {
            dx *= 0.93f;
            dy *= 0.93f;
            graphCanvas.screen.pan(dx, dy);
            graphCanvas.requestRender();
            Numerics.sleep(dt);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return animate((Void[]) params);
    }

}
