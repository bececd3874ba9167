/*
 * Describes Dutch as a Language: getName and toString both give "Dutch", getLocale builds a new
 * "nl" locale, and the flag is R.drawable.nl.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Dutch implements Language {

    public Dutch() {

    }

    public String getName() {
        return "Dutch";
    }

    @Override
    public Locale getLocale() {
        return new Locale("nl");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.nl;
    }

    @Override
    public String toString() {
        return getName();
    }
}
