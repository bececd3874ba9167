package com.cyrovel.gui.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrovel.R;

/** Fragment containing a list of goniometric functions which can be used in equations. */
public class GoniometricFragment extends Fragment {
    /**
     * The empty public constructor is required so the framework can recreate this fragment.
     */
    public GoniometricFragment() { }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static page whose content is all in help_goniometric. attachToRoot is false because the
        // fragment manager adds the view.
        return inflater.inflate(R.layout.help_goniometric, container, false);
    }
}
