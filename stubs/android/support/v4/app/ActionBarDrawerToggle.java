// Stand-in for the support library's android.support.v4.app.ActionBarDrawerToggle.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/** Ties the action bar's home button to the start drawer: the drawer image as its icon, a tap toggling the drawer. */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** The drawer has opened. */
    public void a(View drawerView) {
    }

    /** The drawer has closed. */
    public void b(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
        a(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
        b(drawerView);
    }

    /** Shows the drawer image on the home button, described by what a tap on it does now. */
    public void syncState() {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(drawerImageRes);
            bar.setHomeActionContentDescription(drawerLayout.f(Gravity.START)
                    ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** Toggles the drawer for the home button and returns true; false for any other item. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return false;
        if (drawerLayout.f(Gravity.START))
            drawerLayout.e(Gravity.START);
        else
            drawerLayout.d(Gravity.START);
        return true;
    }
}
