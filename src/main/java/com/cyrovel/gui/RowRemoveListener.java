/*
 * Asks the equations activity to remove its row when the row's minus button is clicked.
 */
package com.cyrovel.gui;

import android.view.View;

import com.cyrovel.gui.activities.EquationsActivity;

class RowRemoveListener implements View.OnClickListener {

    final EquationRow row;
    private final EquationsActivity activity;

    public RowRemoveListener(EquationRow row, EquationsActivity activity) {
        this.row = row;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.indexOfEquation(row);
        activity.removeEquation(row);
    }
}
