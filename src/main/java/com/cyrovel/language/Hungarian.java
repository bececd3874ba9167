/*
 * Describes Hungarian as a Language: getName and toString both give "Hungarian", getLocale builds
 * a new "hu" locale, and the flag is R.drawable.hu.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Hungarian implements Language {

    public Hungarian() {

    }

    public String getName() {
        return "Hungarian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("hu");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.hu;
    }

    @Override
    public String toString() {
        return getName();
    }
}
