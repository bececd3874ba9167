/*
 * Describes Simplified Chinese as a Language: getName and toString both give "Chinese
 * (Simplified)", getLocale returns Locale.SIMPLIFIED_CHINESE, and the flag is R.drawable.cn,
 * shared with ChineseTraditional.
 */
package com.cyrovel.language;

import com.cyrovel.R;

import java.util.Locale;

public class ChineseSimplified implements Language {

    public ChineseSimplified() {

    }

    public String getName() {
        return "Chinese (Simplified)";
    }

    @Override
    public Locale getLocale() {
        return Locale.SIMPLIFIED_CHINESE;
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
