/*
 * Lists the app's navigable screens in drawer order, each with a title string, target activity
 * class and icon, plus a DrawerItem built once at construction. NavigationDrawerHelper maps drawer
 * rows to screens by ordinal through all and fromIndex, and finds the current screen by activity
 * class through fromActivity.
 */
package com.cyrovel.gui.activities;

import android.content.Context;

import com.cyrovel.R;
import com.cyrovel.gui.drawer.model.DrawerItem;
import com.cyrovel.gui.help.HelpActivity;

import java.util.ArrayList;
import java.util.List;

public enum Screen {
    EQUATIONS(R.string.equations, EquationsActivity.class, R.drawable.equations),
    PLOT(R.string.plot, PlotActivity.class, R.drawable.plot),
    TABLE(R.string.table, TableActivity.class, R.drawable.table),
    SAMPLES(R.string.samples, SamplesActivity.class, R.drawable.plot),
    CALCULATOR(R.string.calculator, CalculatorActivity.class, R.drawable.calculator),
    CALC_HST(R.string.history, CalcHistoryActivity.class, R.drawable.history),
    SETTINGS(R.string.settings, SettingsActivity.class, R.drawable.settings),
    HELP(R.string.help, HelpActivity.class, R.drawable.help),
    /**
     * EXIT has no activity class, so fromActivity never returns it and callers must handle it
     * before starting an activity.
     */
    EXIT(R.string.exit, null, R.drawable.exit);

    final private int titleRes;
    final private Class activityClass;
    final private Integer iconRes;
    final private DrawerItem item;

    private Screen (int titleRes, Class activityClass, Integer iconRes) {
        this.titleRes = titleRes;
        this.activityClass = activityClass;
        this.iconRes = iconRes;
        this.item = new DrawerItem(titleRes, iconRes);
    }

    public static Screen fromIndex(int index) {
        // An index outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
        return values()[index];
    }

    public static Screen fromActivity(Class activity) {
        for (Screen screen : values()) {
            // equals is called on the argument, so it must not be null; returns null when no
            // screen matches exactly.
            if (activity.equals(screen.getActivityClass()))
                return screen;
        }
        return null;
    }

    public static List all() {
        // Filled in declaration order, so a list index equals the Screen's ordinal.
        List<DrawerItem> list = new ArrayList<DrawerItem>(values().length);
        for (Screen screen : values()) {
            list.add(screen.toItem());
        }
        return list;
    }

    public Class getActivityClass() {
        return this.activityClass;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    public Integer getIcon() {
        return iconRes;
    }

    public DrawerItem toItem() {
        return item;
    }
}
