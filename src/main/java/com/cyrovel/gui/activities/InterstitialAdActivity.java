/*
 * Base activity that sends navigation through an interstitial ad and loads a banner when created.
 * Each navigation method builds an Intent and passes it to doIntentAfterInterstitual. That method
 * either starts the intent at once, or stores it in pendingIntent and shows the ad. When the ad
 * closes, onAdClosed requests a new ad and starts the stored intent. Subclasses must call
 * setupInterstitial themselves, because onCreate only loads the banner; until then interstitial is
 * null and isAdReady is false.
 */
package com.cyrovel.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrovel.R;
import com.cyrovel.plot.AppSettings;

import org.jetbrains.annotations.NotNull;

abstract public class InterstitialAdActivity extends GlobalActivity {
    protected InterstitialAd interstitial;
    /**
     * Static, so the wait between ads holds across every subclass instance in the process; -1
     * means no ad shown yet, which isAdReady treats as no wait.
     */
    private static long lastAdShownTime = -1;
    /**
     * Intent held while the ad is on screen and started by launchPendingIntent.
     */
    protected Intent pendingIntent;

    private void loadAdRequest() {
        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device, e.g.,
        // "ADMOB_DEVICE_ID_EMULATOR" for the emulator.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    public void showInterstitial() {
        // Stamped before show, so the gap check in isAdReady counts from this call.
        lastAdShownTime = System.currentTimeMillis();
        interstitial.show();
    }

    protected void launchPendingIntent() {
        if (pendingIntent != null) {
            startActivity(pendingIntent);
            // Cleared after starting, so a later ad close cannot start the same screen again.
            pendingIntent = null;
        }
    }

    protected void loadBannerAd() {
        // Look up the AdView and initiate an ad request.
        AdView adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            // When AppSettings.showAxes is set the banner is hidden and never requested;
            // setupInterstitial skips the interstitial under the same flag.
            if (AppSettings.showAxes)
                adView.setVisibility(View.GONE);
            else {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
                adView.loadAd(adRequest);
            }
        }
    }

    public boolean isAdReady() {
        // The gap is 1000*60*3 = 180000 ms: after an ad shown at t = 0 this stays false until the
        // clock passes 180000.
        return interstitial != null
                && interstitial.isLoaded()
                && (lastAdShownTime < 0 || System.currentTimeMillis() - lastAdShownTime > 1000 * 60 * 3);
    }

    @Override
    public void addListener(Screen item) {
        // This local shadows the field; the field is set only inside doIntentAfterInterstitual,
        // and only when an ad is shown.
        Intent pendingIntent = new Intent(this, item.getActivityClass());
        doIntentAfterInterstitual(pendingIntent);
    }

    public void doIntentAfterInterstitual(@NotNull Intent intent) {
        if (isAdReady()) {
            this.pendingIntent = intent;
            showInterstitial();
        } else
            startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBannerAd();
    }

    @Override
    public void openEquations(MenuItem item) {
        Intent equationsActivity = new Intent(this, EquationsActivity.class);
        doIntentAfterInterstitual(equationsActivity);
    }

    @Override
    public void openTable(MenuItem item) {
        Intent equationsActivity = new Intent(this, EquationsActivity.class);
        equationsActivity.putExtra("ACTION", "TABLE");
        doIntentAfterInterstitual(equationsActivity);
    }

    @Override
    public void plotAction(MenuItem omi) {
        Intent graphActivity = new Intent(this, EquationsActivity.class);
        graphActivity.putExtra("ACTION", "PLOT");
        doIntentAfterInterstitual(graphActivity);
    }

    protected void setupInterstitial () {
        if (!AppSettings.showAxes) {
            // Create the interstitial.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A new ad is requested before launching, so one can be ready for the next
                    // navigation.
                    loadAdRequest();
                    launchPendingIntent();
                }
            });

            loadAdRequest();
        }
    }
}
