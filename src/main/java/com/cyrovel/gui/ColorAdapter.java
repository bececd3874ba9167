/*
 * Supplies the color-picker dialog's rows, each a TextView showing a Function's label in that
 * Function's color.
 */
package com.cyrovel.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrovel.plot.Function;

class ColorAdapter extends ArrayAdapter {

    final ColorPickerListener owner;
    final Function[] colors;

    ColorAdapter(ColorPickerListener owner, Context context, int row, Function[] objects, Function[] colors) {
        super(context, row, objects);
        this.owner = owner;
        this.colors = colors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        // The modulo wraps the position around the colors array when the adapter holds more items
        // than colors. super.getView must return a TextView from the row layout for the cast.
        Function c = colors[position % colors.length];

        v.setText(c.getLabel());
        v.setTextColor(c.getColor());
        return v;
    }
};
