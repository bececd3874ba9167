package com.cyrovel.language;

import java.util.Locale;

/**
 * getName is not declared here, so code holding a Language sees the name only through toString.
 */
public interface Language {

    // get locale of a language, e.g, Locale.US ("en_US")
    Locale getLocale();

    // get flag like R.drawable.us (United States of America)
    int getFlagResource();
}
