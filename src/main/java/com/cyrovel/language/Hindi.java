/*
 * Describes Hindi as a Language: getName and toString both give "Hindi", getLocale builds a new
 * "hi" locale, and the flag is R.drawable.ne.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Hindi implements Language {

    public Hindi() {

    }

    public String getName() {
        return "Hindi";
    }

    @Override
    public Locale getLocale() {
        return new Locale("hi");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.ne;
    }

    @Override
    public String toString() {
        return getName();
    }
}
