/*
 * Describes Russian as a Language: getName and toString both give "Russian", getLocale builds a
 * new "ru" locale, and the flag is R.drawable.ru.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class Russian implements Language {

    public Russian() {

    }

    public String getName() {
        return "Russian";
    }

    @Override
    public Locale getLocale() {
        return new Locale("ru");
    }

    @Override
    public int getFlagResource() {
        return R.drawable.ru;
    }

    @Override
    public String toString() {
        return getName();
    }
}
