/*
 * Describes Persian as a Language: getName and toString both give "Persian", getLocale builds a
 * new "fa" locale, and the flag is R.drawable.fa.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Persian implements Language {

    public Persian() {

    }

    public String getName() {
        return "Persian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("fa");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.fa;
    }

    @Override
    public String toString() {
        return getName();
    }

}
