/*
 * Describes English as a Language: getName and toString both give "English", getLocale returns
 * Locale.ENGLISH, and the flag is R.drawable.us.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class English implements Language {

    public English() {

    }

    public String getName() {
        return "English";
    }

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }

    @Override
    public int getFlagResource() {
        return R.drawable.us;
    }

    @Override
    public String toString() {
        return getName();
    }
}
