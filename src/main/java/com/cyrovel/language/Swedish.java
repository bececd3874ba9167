/*
 * Describes Swedish as a Language: getName and toString both give "Swedish", getLocale builds a
 * new "sv" locale, and the flag is R.drawable.se.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Swedish implements Language {

    public Swedish() {

    }

    public String getName() {
        return "Swedish";
    }

    @Override
    public Locale getLocale() {
        return new Locale("sv");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.se;
    }

    @Override
    public String toString() {
        return getName();
    }
}
