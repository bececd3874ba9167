/*
 * Describes Latvian as a Language: getName and toString both give "Latvian", getLocale builds a
 * new "lv" locale, and the flag is R.drawable.lv.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Latvian implements Language {

    public Latvian() {

    }

    public String getName() {
        return "Latvian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("lv");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.lv;
    }

    @Override
    public String toString() {
        return getName();
    }
}
