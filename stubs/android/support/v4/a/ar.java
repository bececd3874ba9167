// Stand-in for the support library's FragmentManager (shrunk to android.support.v4.a.ar); wraps the platform one.
package android.support.v4.a;

import android.app.FragmentManager;

public class ar {
    private final FragmentManager fragmentManager;

    public ar(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Puts the fragment into the container view, in place of the one shown there before. */
    void replace(int containerId, af fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
