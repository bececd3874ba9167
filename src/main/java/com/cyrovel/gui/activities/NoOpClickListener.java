/*
 * Dialog button listener whose onClick takes no action for any button.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final EquationsActivity owner;

    NoOpClickListener(EquationsActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
