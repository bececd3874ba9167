/*
 * Describes Turkish as a Language: getName and toString both give "Turkish", getLocale builds a
 * new "tr" locale, and the flag is R.drawable.tr.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Turkish implements Language {

    public Turkish() {

    }

    public String getName() {
        return "Turkish";
    }

    @Override
    public Locale getLocale() {
        return new Locale("tr");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.tr;
    }

    @Override
    public String toString() {
        return getName();
    }
}
