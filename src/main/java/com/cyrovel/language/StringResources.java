package com.cyrovel.language;

import android.content.Context;

/**
 * Utility class to get string resources from the current Android context.
 * Returns an empty string while no context has been set.
 */
public class StringResources {

    private static Context context = null;

    public static String getString(int id) {
        return context != null ? context.getString(id) : "";
    }

    /**
     * The static field keeps this context reachable until it is replaced. Passing null restores
     * the empty-string result.
     */
    public static void setContext(Context context) {
        StringResources.context = context;
    }
}
