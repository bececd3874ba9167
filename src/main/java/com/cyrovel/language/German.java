/*
 * Describes German as a Language: getName and toString both give "German", getLocale returns
 * Locale.GERMAN, and the flag is R.drawable.de.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class German implements Language {

    public German() {

    }

    public String getName() {
        return "German";
    }

    @Override
    public Locale getLocale() {
        return Locale.GERMAN;
    }

    @Override
    public int getFlagResource() {
        return R.drawable.de;
    }

    @Override
    public String toString() {
        return getName();
    }
}
