/*
 * Describes Traditional Chinese as a Language: getName and toString both give "Chinese
 * (Traditional)", getLocale returns Locale.TRADITIONAL_CHINESE, and the flag is R.drawable.cn,
 * shared with ChineseSimplified.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class ChineseTraditional implements Language {

    public ChineseTraditional() {

    }
    public String getName() {
        return "Chinese (Traditional)";
    }

    @Override
    public Locale getLocale() {
        return Locale.TRADITIONAL_CHINESE;
    }

    @Override
    public int getFlagResource() {
        return R.drawable.cn;
    }

    @Override
    public String toString() {
        return getName();
    }
}
