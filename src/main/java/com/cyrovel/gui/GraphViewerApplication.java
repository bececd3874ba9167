/*
 * Creates a single analytics Tracker on first request and returns that same instance on each later
 * call.
 */
package com.cyrovel.gui;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GraphViewerApplication extends Application {
    private Tracker tracker;

    /**
     * synchronized so two threads calling at once cannot each create a tracker.
     */
    synchronized public Tracker getTracker() {
        if (this.tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }

        return tracker;
    }
}
