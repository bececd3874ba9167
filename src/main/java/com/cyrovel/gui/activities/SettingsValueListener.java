/*
 * Attached to each settings number picker; every value change saves all settings at once through
 * the owner's saveSettings, which rereads every view.
 */
package com.cyrovel.gui.activities;

import android.widget.NumberPicker;

class SettingsValueListener implements NumberPicker.OnValueChangeListener {

    final SettingsActivity owner;

    SettingsValueListener(SettingsActivity settingsactivity) {
        this.owner = settingsactivity;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.owner.saveSettings(null);
    }

}
