/*
 * Describes Nepalese as a Language: getName and toString both give "Nepalese", getLocale builds a
 * new "ne" locale, and the flag is R.drawable.np.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Nepalese implements Language {

    public Nepalese() {

    }

    public String getName() {
        return "Nepalese";
    }

    @Override
    public Locale getLocale() {
        return new Locale("ne");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.np;
    }

    @Override
    public String toString() {
        return getName();
    }
}
