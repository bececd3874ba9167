// Stand-in for Google Play services' com.google.android.gms.ads.AdView: an empty banner that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is fetched: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
