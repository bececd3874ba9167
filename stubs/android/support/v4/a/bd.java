// Stand-in for the support library's FragmentPagerAdapter (shrunk to android.support.v4.a.bd).
package android.support.v4.a;

public abstract class bd {
    private final ar fragmentManager;

    public bd(ar fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** A new fragment for the page at this position. */
    public abstract af a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The title of the page at this position. */
    public abstract CharSequence c(int position);

    /** Shows the page at this position in the container view, in place of the page shown before. */
    public void showPage(int containerId, int position) {
        fragmentManager.replace(containerId, a(position));
    }
}
