/*
 * When the dialog button is pressed, it takes the typed name and builds a fresh GraphSettings from
 * the equations screen's current state. It gives the sample that name, records the name in the
 * screen's sampleName, and adds the sample through SampleManager.
 */
package com.cyrovel.gui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.SampleManager;

class RenameClickListener implements DialogInterface.OnClickListener {

    final EquationsActivity owner;

    final EditText nameInput;

    RenameClickListener(EquationsActivity activity, EditText input) {
        this.owner = activity;
        this.nameInput = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameInput.getText().toString();
        GraphSettings sample = this.owner.buildSample();
        sample.name = name;
        this.owner.sampleName = name;
        SampleManager.getInstance(this.owner).addSample(sample, this.owner);
    }

}
