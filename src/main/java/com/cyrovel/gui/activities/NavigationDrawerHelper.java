/*
 * Drives a slide-out navigation drawer for a host Activity, held by composition. onCreate must run
 * after the host's layout is set: it finds the drawer views, fills the list with one row per
 * Screen, sets up the action bar and a drawer toggle, highlights the host's own screen and gets
 * the analytics tracker. A row tap maps its position to a Screen. Equations, plot and table first
 * try the host's public method of the same name, EXIT ends the process, and any other entry starts
 * its activity and logs a screen view. The host forwards configuration changes, key presses,
 * option selections and post-create sync here.
 */
package com.cyrovel.gui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cyrovel.R;
import com.cyrovel.gui.GraphViewerApplication;
import com.cyrovel.gui.drawer.DrawerAdapter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This is a helper class to implement a Navigation Drawer (Slide menu).
 * It can be easily included in any Activity by using a composition pattern
 */
public class NavigationDrawerHelper {

    /**
     * Host whose views, action bar, window and class drive every method here.
     */
    final Activity activity;
    /**
     * title is the current screen title, shown while the drawer is closed; originalTitle keeps the
     * host's title from onCreate and is shown while the drawer is open.
     */
    CharSequence title, originalTitle;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private DrawerAdapter menuAdapter;
    private Tracker tracker;

    public NavigationDrawerHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Slide menu item click listener
     */
    private void selectItem(int position) {
        drawerLayout.closeDrawer(Gravity.START);
        // Rows come from Screen.all() in declaration order, so a row position equals the Screen's
        // ordinal.
        Screen screen= Screen.fromIndex(position);
        // Only EXIT and the three entries with helper methods get special handling; every other
        // Screen, the host's own included, starts a new activity via startScreen.
        switch(screen) {
            case EQUATIONS:
                openEquations(null);
                break;
            case PLOT:
                plotAction(null);
                break;
            case TABLE:
                openTable(null);
                break;
            case EXIT:
                exit(null);
                break;
            default:
                startScreen(screen);
                break;
        }
        drawerLayout.closeDrawer(drawerList);
    }

    private boolean invokeMenuMethod(String methodName, MenuItem item) {
        try {
            // getMethod sees only public methods, inherited ones included, so an override such as
            // the one in InterstitialAdActivity is found. Any failure, including an exception
            // thrown by the invoked method, is logged and returns false, and the caller then
            // starts the activity itself.
            Method method = activity.getClass().getMethod(methodName, MenuItem.class);
            if (method != null) {
                method.invoke(activity, item);
                return true;
            }
        } catch (Exception e) {
            Log.e("exception", "Error while invoking " + methodName, e);
        }
        return false;
    }

    // highlight the selected item
    private void highlightItem(int position) {
        // Checks and scrolls to the row, then shows that Screen's title and icon in the action
        // bar.
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        Screen item = Screen.fromIndex(position);
        setTitle(item.getTitle(activity));
        setIcon(item.getIcon());
    }

    private void setActionBarTitle(CharSequence title){
        // The support action bar is preferred when the host is an ActionBarActivity; otherwise the
        // platform bar is used if present.
        if (activity instanceof ActionBarActivity) {
            android.support.v7.app.ActionBar supportBar = ((ActionBarActivity) activity).getSupportActionBar();
            if (supportBar != null)
                supportBar.setTitle(title);
        } else if (activity.getActionBar() != null)
            activity.getActionBar().setTitle(title);
    }

    protected void hideKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Hiding the keyboard needs a window token, so this runs only when some view has focus.
        if (focusedView != null)
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    public void onConfigurationChanged(Configuration newConfig) {
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The host's content view must contain drawer_layout and list_slidermenu; otherwise the
     * listener setup below fails on a null list.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Both titles start as the host's title; only title changes later, through setTitle.
        title = originalTitle = activity.getTitle();

        // Initializing
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerList = (ListView) activity.findViewById(R.id.list_slidermenu);

        // Handle clicks on the drawer items
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        List menuItems = Screen.all();

        menuAdapter = new DrawerAdapter(activity, menuItems);
        drawerList.setAdapter(menuAdapter);

        // Here the platform bar is tried first and the support bar second, the reverse of
        // setActionBarTitle.
        if (activity.getActionBar() != null) {
            ActionBar actionBar = activity.getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        } else if (activity instanceof ActionBarActivity) {
            ActionBarActivity actionBarActivity = (ActionBarActivity) activity;
            android.support.v7.app.ActionBar support = actionBarActivity.getSupportActionBar();
            if (support != null) {
                support.setDisplayHomeAsUpEnabled(true);
                support.setDisplayShowHomeEnabled(true);
                support.setHomeButtonEnabled(true);
                // The drawer toggle sets its image only on the platform action bar.
                support.setHomeAsUpIndicator(R.drawable.ic_drawer);
            }
        }

        // App icon in action bar clicked; toggle drawer
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout,
                R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

            // Show the original title and hide the keyboard
            @Override
            public void onDrawerOpened(View drawerView) {
                // While the drawer is open the bar shows originalTitle and the keyboard is hidden;
                // invalidateOptionsMenu makes the host rebuild its menu.
                super.onDrawerOpened(drawerView);
                setActionBarTitle(originalTitle);
                activity.invalidateOptionsMenu();
                hideKeyboard();
            }

            // Show the current title
            @Override
            public void onDrawerClosed(View view) {
                // On close the bar goes back to the current title.
                super.onDrawerClosed(view);
                setActionBarTitle(title);
                activity.invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // The host's class must match a Screen, because fromActivity returns null otherwise and
        // ordinal() would then throw.
        Screen item = getCurrentItem();
        highlightItem(item.ordinal());

        // Analytics tracker
        GraphViewerApplication application = (GraphViewerApplication)activity.getApplication();
        // The cast requires the application to be a GraphViewerApplication; startScreen uses this
        // tracker, so onCreate must run first.
        tracker = application.getTracker();
    }

    /**
     * Starts the Screen's activity and sends a screen view named by its title. EXIT has a null
     * class, so selectItem routes it to exit instead.
     */
    public void startScreen(Screen item) {
        Intent newActivity = new Intent(activity, item.getActivityClass());
        activity.startActivity(newActivity);
        tracker.setScreenName(item.getTitle(activity));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Stored so onDrawerClosed can restore it, and shown now.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        setActionBarTitle(this.title);
    }

    public void setIcon(Integer iconId) {
        // A null icon id leaves the current icon in place.
        if (iconId != null) {
            if (activity instanceof ActionBarActivity) {
                android.support.v7.app.ActionBar supportBar = ((ActionBarActivity) activity).getSupportActionBar();
                if (supportBar != null)
                    supportBar.setIcon(iconId.intValue());
            } else if (activity.getActionBar() != null)
                activity.getActionBar().setIcon(iconId.intValue());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the start drawer and is consumed; any other key returns false so
        // the host handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (!drawerLayout.isDrawerOpen(Gravity.START))
                drawerLayout.openDrawer(Gravity.START);
            else
                drawerLayout.closeDrawer(Gravity.START);
        } else
            return false;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // True when the toggle handled the item, such as the home button opening or closing the
        // drawer.
        return drawerToggle.onOptionsItemSelected(item);
    }

    public void selectCurrentItem() {
        Screen item = getCurrentItem();
        highlightItem(item.ordinal());
    }

    public void syncState(Bundle savedInstanceState) {
        // The bundle is not used; the toggle only syncs its indicator with the drawer state.
        drawerToggle.syncState();
    }

    public Screen getCurrentItem() {
        // Matches the exact host class, so a subclass of a Screen activity gives null.
        return Screen.fromActivity(activity.getClass());
    }

    public void exit(MenuItem item) {
        try {
            // Finishes the host, brings up the home screen in a new task and then kills this
            // process; any throwable on the way is logged.
            activity.finish();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(homeIntent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Throwable t) {
            Log.e("exit", "exit", t);
        }
    }

    /**
     * Prefers the activity's own openEquations(MenuItem), such as the ad-aware one in
     * InterstitialAdActivity. Otherwise it opens EquationsActivity.
     */
    public void openEquations(MenuItem item) {
        boolean methodInvoked = invokeMenuMethod("openEquations", item);
        if (!methodInvoked) {
            Intent equationsActivity = new Intent(activity, EquationsActivity.class);
            activity.startActivity(equationsActivity);
        }
    }

    /**
     * Same pattern as openEquations, with an ACTION extra of TABLE on the fallback intent.
     */
    public void openTable(MenuItem item) {
        boolean methodInvoked = invokeMenuMethod("openTable", item);
        if (!methodInvoked) {
            Intent equationsActivity = new Intent(activity, EquationsActivity.class);
            equationsActivity.putExtra("ACTION", "TABLE");
            activity.startActivity(equationsActivity);
        }
    }

    /**
     * Same pattern, with an ACTION extra of PLOT; the fallback still targets EquationsActivity.
     */
    public void plotAction(MenuItem item) {
        boolean methodInvoked = invokeMenuMethod("plotAction", item);
        if (!methodInvoked) {
            Intent graphActivity = new Intent(activity, EquationsActivity.class);
            graphActivity.putExtra("ACTION", "PLOT");
            activity.startActivity(graphActivity);
        }
    }
}
