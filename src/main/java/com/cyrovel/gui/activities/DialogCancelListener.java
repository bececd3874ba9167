/*
 * Dialog button listener tied to a PlotActivity owner whose click handler does nothing, leaving
 * any effect to the dialog itself.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
     final PlotActivity owner;

     DialogCancelListener(PlotActivity owner) {
        this.owner= owner;
    }

    // User cancelled the dialog
    public void onClick(DialogInterface dialog, int which) {
    }
}
