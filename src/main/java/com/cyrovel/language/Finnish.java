/*
 * Describes Finnish as a Language: getName and toString both give "Finnish", getLocale builds a
 * new "fi" locale, and the flag is R.drawable.fi.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Finnish implements Language {

    public Finnish() {

    }

    public String getName() {
        return "Finnish";
    }

    @Override
    public Locale getLocale() {
        return new Locale("fi");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.fi;
    }

    @Override
    public String toString() {
        return getName();
    }
}
