// Stand-in for the support library's Fragment base (shrunk to android.support.v4.a.af); built on the platform Fragment.
package android.support.v4.a;

public class af extends android.app.Fragment {
}
