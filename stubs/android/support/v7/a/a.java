// Stand-in for the support library's action bar (appcompat ActionBar, shrunk to android.support.v7.a.a).
package android.support.v7.a;

import android.app.ActionBar;

/** Passes every call on to the platform action bar it wraps. */
public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Title. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** Icon from a drawable resource. */
    public void a(int resId) {
        bar.setIcon(resId);
    }

    /** Show the home icon. */
    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** Show home as the up button. */
    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Let the home button be tapped. */
    public void c(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
