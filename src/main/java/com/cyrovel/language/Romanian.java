/*
 * Describes Romanian as a Language: getName and toString both give "Romanian", getLocale builds a
 * new "ro" locale, and the flag is R.drawable.ro.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Romanian implements Language {

    public Romanian() {

    }

    public String getName() {
        return "Romanian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("ro");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.ro;
    }

    @Override
    public String toString() {
        return getName();
    }
}
