/*
 * Opens the tapped history row through the owning activity: getEntry looks up the row's CalcEntry,
 * and openCalc runs only when that entry is not null.
 */
package com.cyrovel.gui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.plot.CalcEntry;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final CalcHistoryActivity owner;

    HistoryItemClickListener(CalcHistoryActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CalcEntry entry = this.owner.getEntry(position);
        if (entry != null) {
            this.owner.openCalc(entry);
        }
    }

}
