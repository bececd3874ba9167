/*
 * Opens a dialog listing every Function from Function.getAll() when a row's label button is
 * clicked. The same array serves as the adapter items and the colors, so list positions line up
 * with the selection handler's indexes.
 */
package com.cyrovel.gui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.plot.Function;

class ColorPickerListener implements View.OnClickListener {

    final EquationRow owner;
    final EquationsActivity activity;

    ColorPickerListener(EquationRow owner, EquationsActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Function colors[] = Function.getAll();
        final ArrayAdapter adapter = new ColorAdapter(this, activity, R.layout.listitem, colors, colors);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setAdapter(adapter, new ColorSelectListener(this, colors));
        builder.create().show();
    }
}
