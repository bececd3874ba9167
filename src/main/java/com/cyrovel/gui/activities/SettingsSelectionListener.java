/*
 * Spinner listener that stores the selected position as AppSettings.angleUnit and saves settings
 * through its SettingsActivity owner.
 */
package com.cyrovel.gui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.plot.AppSettings;

class SettingsSelectionListener implements AdapterView.OnItemSelectedListener {
     final SettingsActivity owner;

     SettingsSelectionListener(SettingsActivity owner) {
        this.owner= owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
        // Set angle unit
        AppSettings.angleUnit= selected;
        // The position itself is the stored value, so spinner entry order fixes the unit codes.
        owner.saveSettings(null);
    }

    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
