// Stand-in for the support library's android.support.v4.app.Fragment (the help pages' base class).
package android.support.v4.app;

import android.support.v4.a.af;

public class Fragment extends af {
}
