/*
 * Describes Armenian as a Language: getName and toString both give "Armenian", getLocale builds a
 * new "hy" locale, and the flag is R.drawable.am.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Armenian implements Language {

    public Armenian() {

    }

    public String getName() {
        return "Armenian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("hy");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.am;
    }

    @Override
    public String toString() {
        return getName();
    }
}
