/*
 * Describes Arabic as a Language: getName and toString both give "Arabic", getLocale builds a new
 * "ar" locale, and the flag is R.drawable.ar.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Arabic implements Language {

    public Arabic() {

    }

    public String getName() {
        return "Arabic";
    }

    @Override
    public Locale getLocale() {
        return new Locale("ar");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.ar;
    }

    @Override
    public String toString() {
        return getName();
    }
}
