/*
 * Describes French as a Language: getName and toString both give "French", getLocale returns
 * Locale.FRANCE, and the flag is R.drawable.fr.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class French implements Language {

    public French() {

    }

    public String getName() {
        return "French";
    }

    @Override
    public Locale getLocale() {
        return Locale.FRANCE;
    }

    @Override
    public int getFlagResource() {
        return R.drawable.fr;
    }

    @Override
    public String toString() {
        return getName();
    }
}
