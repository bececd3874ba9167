/*
 * Describes Hebrew as a Language: getName and toString both give "Hebrew", getLocale builds a new
 * "he" locale, and the flag is R.drawable.hn.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Hebrew implements Language {

    public Hebrew() {

    }
    public String getName() {
        return "Hebrew";
    }

    @Override
    public Locale getLocale() {
        return new Locale("he");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.hn;
    }

    @Override
    public String toString() {
        return getName();
    }

}
