/*
 * Shows the functions help page by inflating a fixed layout; no content is set from code.
 */
package com.cyrovel.gui.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovel.R;

/** Fragment containing a list of allowed functions in equations. */
public class FunctionsFragment extends Fragment {
    public FunctionsFragment() { }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout parameters only; the fragment manager attaches the view.
        return inflater.inflate(R.layout.help_functions, container, false);
    }
}
