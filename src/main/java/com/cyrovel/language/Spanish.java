/*
 * Describes Spanish as a Language: getName and toString both give "Spanish", getLocale builds a
 * new "es" locale, and the flag is R.drawable.es.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Spanish implements Language {

    public Spanish() {

    }

    public String getName() {
        return "Spanish";
    }

    @Override
    public Locale getLocale() {
        return new Locale("es");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.es;
    }

    @Override
    public String toString() {
        return getName();
    }
}
