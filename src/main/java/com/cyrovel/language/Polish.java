/*
 * Describes Polish as a Language: getName and toString both give "Polish", getLocale builds a new
 * "pl" locale, and the flag is R.drawable.pl.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Polish implements Language {

    public Polish() {

    }

    public String getName() {
        return "Polish";
    }

    @Override
    public Locale getLocale() {
        return new Locale("pl");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.pl;
    }

    @Override
    public String toString() {
        return getName();
    }
}
