package com.cyrovel.gui.help;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cyrovel.R;

/** Helper class describing a page in Help Activity. */
public enum HelpPage {
    /**
     * Declaration order is the tab order: fromIndex maps a pager position to an ordinal, so
     * reordering constants reorders tabs.
     */
    ABOUT (AboutFragment.class, R.string.about),
    FUNCTIONS(FunctionsFragment.class, R.string.basicFunctions)  ,
    GONIOMETRIC_FUNCTIONS   (GoniometricFragment.class, R.string.goniometricFunctions),
    CONSTANTS(ConstantsFragment.class, R.string.constants);

    /** Java class representing page's contents. */
    private final Class fragmentClass;

    /** String resource ID of page's title. */
    private final int titleResId;

    /**
     * Constructor of enum values.
     * @param fragmentClass
     *               Java class representing page's contents.
     * @param titleResId
     *               string resource ID of page's title
     */
    private HelpPage(final Class fragmentClass, final int titleResId) {
        this.fragmentClass = fragmentClass;
        this.titleResId = titleResId;
    }

    /**
     * Create a new fragment for the page at specified index.
     * @param page
     *               index of the page
     * @return newly created Fragment
     */
    public static Fragment fragmentAt(final int page) {
        return HelpPage.fromIndex(page).newFragment();
    }


    /**
     * Get count of pages in current help activity.
     */
    public static int count() {
        return HelpPage.values().length;
    }

    /**
     * Get help page specified by its index.
     * @param page
     *               index of the page in activity's fragment pager
     * @return enum value for help page
     */
    public static HelpPage fromIndex(final int page) {
        // Valid indexes are 0 to count() - 1; any other index throws
        // ArrayIndexOutOfBoundsException. values() returns a fresh array copy on each call.
        return HelpPage.values()[page];
    }

    /**
     * Create a new fragment for the page.
     * @return newly created Fragment
     */
    public Fragment newFragment() {
        // When reflection fails, the error is only logged and null is returned to the caller.
        Fragment fragment = null;
        try {
            // newInstance needs an accessible no-argument constructor, which is why every help
            // fragment declares an empty public one.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            Log.e("exception","Error while creating Fragment class", e);
        }
        return fragment;
    }

    /**
     * Get title of the page using given context.
     * @param context
     *               caller activity
     * @return tab title obtained from context
     */
    public String getTitle(final Context context) {
        return context.getString(titleResId);
    }
}
