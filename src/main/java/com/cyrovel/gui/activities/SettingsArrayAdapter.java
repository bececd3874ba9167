/*
 * Array adapter for language rows that adds each Language's flag image to the standard text row,
 * taking the flag from the items array at the row's position.
 */
package com.cyrovel.gui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyrovel.R;
import com.cyrovel.language.Language;

class SettingsArrayAdapter extends ArrayAdapter {
     final SettingsActivity owner;
     final Language[] items;

     SettingsArrayAdapter(SettingsActivity owner, Context context, int resource, int textViewResourceId, Language[] objects, Language[] items) {
        super(context, resource, textViewResourceId, objects);
        this.owner= owner;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Indexed by row position, so items must line up with the objects passed to the
        // superclass.
        Language item= items[position];
        ImageView icon = (ImageView) view.findViewById(R.id.sampleIcon);
        int flagResource = item.getFlagResource();
        // A flag resource of 0 or less means no flag, and the icon is left untouched.
        if (flagResource> 0)
            icon.setImageDrawable(owner.getResources().getDrawable(flagResource));
        return view;
    }
}
