/*
 * Describes Portuguese as a Language: getName and toString both give "Portuguese", getLocale
 * builds a new "pt" locale on each call, and the flag is R.drawable.pt.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Portuguese implements Language {

    public Portuguese() {

    }

    public String getName() {
        return "Portuguese";
    }

    @Override
    public Locale getLocale() {
        return new Locale("pt");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.pt;
    }

    @Override
    public String toString() {
        return getName();
    }
}
