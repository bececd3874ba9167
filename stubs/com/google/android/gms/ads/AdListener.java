// Stand-in for Google Play services' com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has been closed. */
    public void onAdClosed() {
    }
}
