/*
 * ArrayAdapter for calculation history. The base class binds each entry to the text view given by
 * textViewId, and getView then fills resultText from the CalcEntry at the same position in a
 * second, parallel list.
 */
package com.cyrovel.gui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.plot.CalcEntry;

import java.util.List;

class HistoryAdapter extends ArrayAdapter {

    final CalcHistoryActivity owner;

    final List equations;

    HistoryAdapter(CalcHistoryActivity historyActivity, Context context, int resourceId, int textViewId, List entries, List equations) {
        super(context, resourceId, textViewId, entries);
        this.owner = historyActivity;
        this.equations = equations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Position indexes equations as well as entries, so both lists must keep the same order,
        // and equations must be at least as long.
        CalcEntry entry = (CalcEntry) equations.get(position);
        TextView resultView = (TextView) view.findViewById(R.id.resultText);
        resultView.setText(entry.getResultText());
        return view;
    }
}
