/*
 * OK-button listener for a rename dialog that passes the text in nameInput, with the sample and
 * owner, to the shared SampleManager's updateSample.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.SampleManager;

class SampleRenameListener implements DialogInterface.OnClickListener {
     final SamplesActivity owner;
     final EditText nameInput;
     final GraphSettings sample;

     SampleRenameListener(SamplesActivity owner, EditText nameInput, GraphSettings sample) {
        this.owner= owner;
        this.nameInput= nameInput;
        this.sample= sample;
    }

    public void onClick(DialogInterface dialog, int which) {
        // User clicked OK button
        String sampleName= nameInput.getText().toString();
        SampleManager sampleManager= SampleManager.getInstance(owner);
        sampleManager.updateSample(sample, sampleName, owner);
    }
}
