/*
 * Robolectric tests of the navigation drawer shared by the app's screens: the launcher entry, a
 * tap on each drawer row, the home button and menu key, the Exit row and the Help pager. Each test
 * builds activities with Robolectric and taps rows of the list_slidermenu ListView through tap. It
 * reads the intent that the tap started from the activity's shadow and, where needed, builds that
 * intent as a new activity with open. The drawer and the pager only move while frames are drawn,
 * so every check of the drawer's state goes through drawerOpen, which calls settle first. The
 * StopBeforeSystemExit shadow is installed for the whole class and records the pid it is asked to
 * kill in a static field that the Exit test resets before use.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.PlotActivity;
import com.cyrovel.gui.activities.Screen;
import com.cyrovel.gui.help.AboutFragment;
import com.cyrovel.gui.help.ConstantsFragment;
import com.cyrovel.gui.help.FunctionsFragment;
import com.cyrovel.gui.help.GoniometricFragment;
import com.cyrovel.gui.help.HelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavigationTest.StopBeforeSystemExit.class)
public class NavigationTest {

    /**
     * NavigationDrawerHelper.exit ends with Process.killProcess and System.exit(0); the latter would
     * end the test JVM. Throwing here (exit catches Throwable) stops it right before System.exit.
     */
    @Implements(Process.class)
    public static class StopBeforeSystemExit extends ShadowProcess {
        /**
         * The pid passed to the last killProcess call, or null if none happened since a test reset
         * it; it is static because killProcess is static and the test reads it after the call has
         * thrown.
         */
        static Integer killed;

        @Implementation
        protected static void killProcess(int pid) {
            // Recorded before the throw, so the test can check the pid even though this call never
            // returns normally.
            killed = pid;
            throw new IllegalStateException("stopped before System.exit");
        }
    }

    @Before
    public void realSpinnerSelection() {
        // Without it, opening Settings resets the stored settings under Robolectric (see SettingsTest).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void legacySpinnerSelection() {
        // Clearing the property keeps it from reaching other test classes that run later in the
        // same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Loads the class named by the intent's component and drives it through setup (create, start,
     * postCreate, resume, visible) with that intent. An intent with no component fails here with a
     * NullPointerException, and a class name that is not on the classpath fails with
     * ClassNotFoundException.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the screen's drawer entry and returns the intent that the tap started. */
    private static Intent tap(Activity from, Screen screen) {
        // Without clearing, getNextStartedActivity could return an intent that an earlier tap
        // queued; after clearing, a tap that starts nothing yields null. The click uses the
        // screen's ordinal as the position, so drawer rows must follow the order of the Screen
        // enum.
        shadowOf(from).clearNextStartedActivities();
        ((ListView) from.findViewById(R.id.list_slidermenu)).performItemClick(null, screen.ordinal(), screen.ordinal());
        // Takes the intent off the shadow's queue, so a second call returns the next one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Checks three things: the activity is the screen's class, the action bar shows the screen's
     * title, and the drawer marks the screen's own row as checked. The cast fails for any activity
     * that is not an ActionBarActivity.
     */
    private static void assertTitled(Activity activity, Screen screen) {
        assertEquals(screen.getActivityClass(), activity.getClass());
        assertEquals(screen.getTitle(activity), ((ActionBarActivity) activity).getSupportActionBar().getTitle().toString());
        assertEquals(screen.ordinal(), ((ListView) activity.findViewById(R.id.list_slidermenu)).getCheckedItemPosition());
    }

    /**
     * Lets the drawer and the pager finish sliding: they slide in computeScroll, which drawing
     * calls, and Robolectric draws no frames by itself.
     */
    private static void settle(Activity activity) {
        // The bitmap needs the decor view's laid-out size; Bitmap.createBitmap throws if the width
        // or height is zero.
        View window = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Twenty rounds of 50 ms move the main looper's clock on by one second in all, and each
        // round draws one frame so that computeScroll runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(new Canvas(frame));
        }
    }

    /** Whether the drawer is open, once it has finished sliding. */
    private static boolean drawerOpen(Activity activity) {
        // Settling first means that a drawer still sliding is not reported in the state it started
        // from.
        settle(activity);
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void launcherOpensWithDrawerTitleAndDefaultRow() throws Exception {
        // Asks the package manager for the app's MAIN/LAUNCHER activity, so the test follows the
        // manifest instead of naming a class; get(0) throws if none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity start = open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));

        // The launcher opens the Equations screen, with the Equations row checked.
        assertTitled(start, Screen.EQUATIONS);
        ListView list = start.findViewById(R.id.list_slidermenu);
        // The drawer list must be a direct child of the DrawerLayout with id drawer_layout.
        assertTrue(list.getParent() instanceof DrawerLayout);
        assertEquals(R.id.drawer_layout, ((View) list.getParent()).getId());
        assertFalse(drawerOpen(start));
        // One expected title per drawer row, in order. The count check below rules out any extra
        // rows.
        int[] titles = {R.string.equations, R.string.plot, R.string.table, R.string.samples, R.string.calculator,
                R.string.history, R.string.settings, R.string.help, R.string.exit};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // A null convertView makes the adapter inflate a new row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(start.getString(titles[i]), ((TextView) row.findViewById(R.id.title)).getText().toString());
        }

        // The default content is a single equation row.
        ViewGroup rows = start.findViewById(R.id.equationsLayout);
        assertEquals(1, rows.getChildCount());
        ArrayList<View> text = new ArrayList<>(), label = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // the exact equality on the next line tightens the check.
        rows.findViewsWithText(text, "y=x", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("y=x", ((TextView) text.get(0)).getText().toString());
        rows.findViewsWithText(label, "f1():", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
    }

    @Test
    public void drawerOpensEveryScreenWithItsTitle() throws Exception {
        // Kept as a controller so that the stopped Equations screen can later receive intents
        // through newIntent.
        ActivityController<EquationsActivity> equations = Robolectric.buildActivity(EquationsActivity.class).setup();
        // The calculator navigates through InterstitialAdActivity; no ad is ever loaded.
        Activity calculator = open(tap(equations.get(), Screen.CALCULATOR));
        // Equations is paused and stopped, as a device does when the calculator covers it, so the
        // restart below is a valid lifecycle step.
        equations.pause().stop();
        // Every row is tapped from the same calculator activity; EXIT is left out because it
        // finishes the activity and kills the process.
        for (Screen screen : Screen.values()) {
            if (screen == Screen.EXIT)
                continue;
            Intent started = tap(calculator, screen);
            Activity shown;
            // Plot and Table are reached through Equations: the extra "ACTION" is "PLOT" for the
            // Plot row, "TABLE" for the Table row and absent for Equations itself.
            if (started.getComponent().getClassName().equals(EquationsActivity.class.getName())) {
                assertEquals(screen == Screen.PLOT ? "PLOT" : screen == Screen.TABLE ? "TABLE" : null,
                        started.getStringExtra("ACTION"));
                // singleTask: the running Equations screen receives the intent and acts on it.
                shadowOf(equations.get()).clearNextStartedActivities();
                // newIntent followed by restart, start and resume is the lifecycle of a stopped
                // activity that is brought back. Whatever Equations starts in response, such as
                // the plot, is the screen the user sees.
                equations.newIntent(started).restart().start().resume();
                Intent next = shadowOf(equations.get()).getNextStartedActivity();
                // When Equations starts nothing, it is itself the screen shown.
                shown = next == null ? equations.get() : open(next);
                // Stopped again, so that the next pass finds it in the same state.
                equations.pause().stop();
            } else {
                shown = open(started);
            }
            assertTitled(shown, screen);
            // Going from the plot back to Equations carries the current graph in the "sample"
            // extra.
            if (shown instanceof PlotActivity) {
                // The plot screen has an interstitial that never loads: Equations opens at once.
                Intent back = tap(shown, Screen.EQUATIONS);
                assertEquals(EquationsActivity.class.getName(), back.getComponent().getClassName());
                assertTrue(back.hasExtra("sample"));
            }
        }
    }

    @Test
    public void homeButtonAndMenuKeyToggleTheDrawer() throws Exception {
        // The first part checks that opening the drawer hides a keyboard that a text field brought
        // up.
        EquationsActivity activity = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        // a tap on the x min field brings up the system keyboard; the opened drawer hides it
        View xmin = activity.findViewById(R.id.xmin);
        // A down and an up at (5, 5), inside the field, make a tap.
        xmin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        xmin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(activity).setCurrentFocus(xmin); // Robolectric's activity does not follow the window's focus
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The action bar's home item opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen(activity));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // the current screen's row is drawn unlike the others
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
        // Only the corner pixels are compared, so the check holds whatever colours the theme uses
        // for the two states.
        assertTrue(drawn(list.getChildAt(Screen.EQUATIONS.ordinal())) != drawn(list.getChildAt(Screen.PLOT.ordinal())));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(drawerOpen(activity));

        // Each full down and up of the MENU key toggles the drawer: the first press opens it and
        // the second closes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(drawerOpen(activity));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertFalse(drawerOpen(activity));

        // The drawer is opened first; a tap on the Samples row then closes it and starts the
        // Samples activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = tap(activity, Screen.SAMPLES);
        assertFalse(drawerOpen(activity));
        assertEquals(Screen.SAMPLES.getActivityClass().getName(), started.getComponent().getClassName());
    }

    /** The colour of a row's corner, where neither its icon nor its text is drawn. */
    private static int drawn(View row) {
        // The row must already be laid out: a row of zero width or height makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bmp));
        return bmp.getPixel(2, 2);
    }

    @Test
    public void exitFinishesAndGoesHome() {
        // A fixed pid gives the recorded value something to match, and resetting killed keeps a
        // value from an earlier test from passing this one.
        ShadowProcess.setPid(4321);
        StopBeforeSystemExit.killed = null;
        EquationsActivity activity = Robolectric.buildActivity(EquationsActivity.class).setup().get();

        // The Exit row finishes the activity, starts the home screen and then reaches killProcess
        // with the app's own pid.
        Intent home = tap(activity, Screen.EXIT);
        assertTrue(activity.isFinishing());
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Masking with NEW_TASK checks that this flag is set and ignores any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(Integer.valueOf(4321), StopBeforeSystemExit.killed);
        // Nothing else is started after the home intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helpShowsItsFourPages() throws Exception {
        // Help is opened from a fresh Equations screen through its drawer row.
        Activity help = open(tap(Robolectric.buildActivity(EquationsActivity.class).setup().get(), Screen.HELP));
        assertTitled(help, Screen.HELP);
        ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
        // the title strip: the previous, the shown and the next page's titles
        ViewGroup tabs = (ViewGroup) pager.getChildAt(0);
        // The page titles and the fragment classes, in the pager's order.
        int[] titles = {R.string.about, R.string.basicFunctions, R.string.goniometricFunctions, R.string.constants};
        Class<?>[] pages = {AboutFragment.class, FunctionsFragment.class, GoniometricFragment.class, ConstantsFragment.class};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // From the second page on, a click on the next page's title moves the pager forward by
            // one page, and settle lets it finish scrolling.
            if (i > 0)
                tabs.getChildAt(2).performClick(); // the next page's title
            settle(help);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(help.getString(titles[i]), ((TextView) tabs.getChildAt(1)).getText().toString());
            View page = null;
            // Picks the attached fragment of the expected class. If there are several, the last
            // one wins, and if there is none, page stays null and the lookups below throw.
            for (Fragment shown : ((ActionBarActivity) help).getSupportFragmentManager().getFragments())
                if (pages[i].isInstance(shown))
                    page = shown.getView();
            // Page 0 (About) holds two links, page 3 holds the constants list, and pages 1 and 2
            // show their help text as the first child view.
            if (i == 0) {
                assertLink("www.example.com", "http://www.example.com", page.findViewById(R.id.urlWebsite));
                assertLink("info@example.com", "mailto:info@example.com", page.findViewById(R.id.emailAdres));
            } else if (i == 3) {
                assertTrue(((TextView) page.findViewById(R.id.constants)).getText().toString().startsWith("pi: 3.14159265"));
            } else {
                int text = i == 1 ? R.string.layout_helpFunctionsText : R.string.layout_helpGoniometricText;
                assertEquals(help.getText(text).toString(), ((TextView) ((ViewGroup) page).getChildAt(0)).getText().toString());
            }
        }
    }

    private static void assertLink(String text, String url, TextView view) {
        // The text must be shown exactly as given, with a URLSpan on it carrying the expected URL.
        assertEquals(text, view.getText().toString());
        // The cast needs text with spans; if no URLSpan covers the text, indexing the empty array
        // throws.
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(url, links[0].getURL());
    }
}
