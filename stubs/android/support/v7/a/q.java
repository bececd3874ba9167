// Stand-in for the support library's base activity (appcompat ActionBarActivity, shrunk to android.support.v7.a.q).
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.a.ar;

public class q extends Activity {

    /** The support action bar: wraps the platform action bar, or null when the window has none. */
    public a g() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    /** The support fragment manager: wraps the platform one. */
    public ar f() {
        return new ar(getFragmentManager());
    }
}
