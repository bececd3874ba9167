/*
 * Describes Telugu as a Language: getName and toString both give "Telugu", getLocale builds a new
 * "te" locale, and the flag is R.drawable.in.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Telugu implements Language {

    public Telugu() {

    }

    public String getName() {
        return "Telugu";
    }

    @Override
    public Locale getLocale() {
        return new Locale("te");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.in;
    }

    @Override
    public String toString() {
        return getName();
    }
}
