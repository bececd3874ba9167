/*
 * Spinner listener that passes the selected position to AppSettings.setLocale with the application
 * context, then saves settings through its SettingsActivity owner.
 */
package com.cyrovel.gui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.cyrovel.plot.AppSettings;

class ThemeSelectedListener implements AdapterView.OnItemSelectedListener {
     final SettingsActivity owner;

     ThemeSelectedListener(SettingsActivity owner) {
        this.owner= owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int selected, long id) {
        // Set language
        AppSettings.setLocale(selected, owner.getApplicationContext());
        owner.saveSettings(null);
    }

    /**
     * With nothing selected, the locale and settings stay as they are.
     */
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
