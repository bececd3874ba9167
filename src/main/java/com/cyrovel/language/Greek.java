/*
 * Describes Greek as a Language: getName and toString both give "Greek", getLocale builds a new
 * "el" locale, and the flag is R.drawable.gr.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Greek implements Language {

    public Greek() {

    }
    public String getName() {
        return "Greek";
    }

    @Override
    public Locale getLocale() {
        return new Locale("el");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.gr;
    }

    @Override
    public String toString() {
        return getName();
    }
}
