/*
 * Shows the constants help page as one TextView that renders an HTML-formatted string resource,
 * with its links made tappable.
 */
package com.cyrovel.gui.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovel.R;

/** Fragment containing a list of constants. */
public class ConstantsFragment extends Fragment {
    public ConstantsFragment() { }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_constants, container, false);

        TextView constantsView = (TextView) rootView.findViewById(R.id.constants);
        // The string is parsed as HTML, so its markup appears as formatting rather than as literal
        // tags.
        constantsView.setText(Html.fromHtml(getString(R.string.constantsText)));
        constantsView.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
