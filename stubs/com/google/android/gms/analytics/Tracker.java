// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker; hits are dropped, nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Nothing is sent anywhere. */
    public void send(Map<String, String> hit) {
    }
}
