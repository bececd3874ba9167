/*
 * Dialog button listener tied to a SamplesActivity owner whose click handler does nothing, leaving
 * any effect to the dialog itself.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;

class SampleDialogCancelListener implements DialogInterface.OnClickListener {
     final SamplesActivity owner;

     SampleDialogCancelListener(SamplesActivity owner) {
        this.owner= owner;
    }

    // User cancelled the dialog
    public void onClick(DialogInterface dialog, int which) {
    }
}
