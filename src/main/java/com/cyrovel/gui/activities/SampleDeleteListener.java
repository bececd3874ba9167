/*
 * Dialog button listener that keeps its SamplesActivity owner and the sample fixed at
 * construction, and asks the owner to delete that sample on click.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;

import com.cyrovel.plot.GraphSettings;

class SampleDeleteListener implements DialogInterface.OnClickListener {
     final SamplesActivity owner;
     final GraphSettings sample;

     SampleDeleteListener(SamplesActivity owner, GraphSettings sample) {
        this.owner= owner;
        this.sample= sample;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Delete sample
        owner.deleteSample(sample);
    }
}
