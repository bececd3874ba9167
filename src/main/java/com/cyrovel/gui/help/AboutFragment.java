/*
 * Shows the About help page by inflating its layout and turning the website and email strings into
 * tappable links.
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

/** Fragment containing the About app information. */
public class AboutFragment extends Fragment {


    public AboutFragment() {
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the container to the fragment
        // manager.
        View rootView = inflater.inflate(R.layout.help_about, container, false);
        TextView website =(TextView)  rootView.findViewById(R.id.urlWebsite);

        website.setText(   Html.fromHtml(this.getString(R.string.url)));
        // fromHtml turns markup in the string into spans, and LinkMovementMethod makes link spans
        // react to taps; without it the links show but do nothing.
        website.setMovementMethod(LinkMovementMethod.getInstance());

        TextView email =(TextView)  rootView.findViewById(R.id.emailAdres);

        email.setText(   Html.fromHtml(this.getString(R.string.emailAdres)));
        email.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }
}
