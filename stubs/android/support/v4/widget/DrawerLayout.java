// Stand-in for the support library's android.support.v4.widget.DrawerLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The child with layout_gravity start (or end) is the drawer: hidden while closed, shown over the
 * content (the children before it) while open.
 */
public class DrawerLayout extends FrameLayout {

    /** Told when a drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int side = side(((LayoutParams) child.getLayoutParams()).gravity);
        if (side == Gravity.LEFT || side == Gravity.RIGHT)
            child.setVisibility(GONE);
    }

    /** Opens the drawer on this side. */
    public void d(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            if (listener != null)
                listener.onDrawerOpened(drawer);
        }
    }

    /** Closes the drawer on this side. */
    public void e(int gravity) {
        i(findDrawer(gravity));
    }

    /** Whether the drawer on this side is open. */
    public boolean f(int gravity) {
        return findDrawer(gravity).getVisibility() == VISIBLE;
    }

    /** Closes this drawer view. */
    public void i(View drawer) {
        if (drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (listener != null)
                listener.onDrawerClosed(drawer);
        }
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY && side(childGravity) == side(gravity))
                return child;
        }
        return null;
    }

    /** LEFT or RIGHT for start/end in this layout direction (other values for non-drawer gravities). */
    private int side(int gravity) {
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY)
            return 0;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
