/*
 * Applies a picked Function to the EquationRow that opened the dialog, reaching it through the
 * picker's owner.
 */
package com.cyrovel.gui;

import android.content.DialogInterface;

import com.cyrovel.plot.Function;

class ColorSelectListener implements DialogInterface.OnClickListener {

    final ColorPickerListener owner;
    final Function[] colors;

    ColorSelectListener(ColorPickerListener owner, Function[] colors) {
        this.owner = owner;
        this.colors = colors;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in the same array the adapter listed.
        owner.owner.setColor(colors[which]);
    }
}
