/*
 * Describes Italian as a Language: getName and toString both give "Italian", getLocale returns
 * Locale.ITALIAN, and the flag is R.drawable.it.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Italian implements Language {

    public Italian() {

    }

    public String getName() {
        return "Italian";
    }

    @Override
    public Locale getLocale() {
        return Locale.ITALIAN;
    }

    @Override
    public int getFlagResource() {
        return R.drawable.it;
    }

    @Override
    public String toString() {
        return getName();
    }
}
