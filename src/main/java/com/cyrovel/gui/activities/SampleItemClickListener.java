/*
 * Sample list click handler: it looks up the sample at the tapped position and either opens it or,
 * in delete mode, asks to delete it.
 */
package com.cyrovel.gui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.plot.GraphSettings;

class SampleItemClickListener implements AdapterView.OnItemClickListener {
    final SamplesActivity owner;

    SampleItemClickListener(SamplesActivity owner) {
        this.owner= owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes getSamples() directly, so that list must be in the adapter's row
        // order.
        GraphSettings sample= (GraphSettings) owner.getSamples().get(position);
        if (owner.pendingDelete) {
            owner.showDeleteDialog(sample);
            owner.pendingDelete= false; // back to normal
        } else
            owner.openSample(sample);
    }
}
