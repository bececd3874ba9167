/*
 * Describes Czech as a Language: getName and toString both give "Czech", getLocale builds a new
 * "cs" locale, and the flag is R.drawable.cz.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Czech implements Language {

    public Czech() {

    }

    public String getName() {
        return "Czech";
    }

    @Override
    public Locale getLocale() {
        return new Locale("cs");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.cz;
    }

    @Override
    public String toString() {
        return getName();
    }
}
