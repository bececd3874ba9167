/*
 * Dialog button listener that calls resetDefaults on its SamplesActivity owner, whichever button
 * index it receives.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;

class ResetDefaultsListener implements DialogInterface.OnClickListener {
     final SamplesActivity owner;

     ResetDefaultsListener(SamplesActivity owner) {
        this.owner= owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.resetDefaults();
    }
}
