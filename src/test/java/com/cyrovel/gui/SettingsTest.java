/*
 * Robolectric test that settings changed on the settings screen are kept across a simulated
 * process restart and then take effect. The helper open reaches each screen the way a user does:
 * it clicks the slider menu of the current activity, then builds the target activity from the
 * intent that click started. The settings live in static AppSettings fields, so freshProcess sets
 * them to known values before and after each test, and once more in the middle of the test to
 * stand for a restart.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.language.Language;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.Screen;
import com.cyrovel.gui.activities.SettingsActivity;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CriticalPointLayer;
import com.cyrovel.plot.RenderTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The settings as a fresh process has them (statics survive between tests in this JVM). */
    private static void freshProcess() {
        // Settings the test never touches must show these values after the restart: grid on,
        // height 96 and line width 2 are checked there.
        AppSettings.angleUnit = 0;
        AppSettings.blackBackground = true;
        AppSettings.showGrid = true;
        AppSettings.imageWidth = 96;
        AppSettings.imageHeight = 96;
        AppSettings.lineWidth = 2;
    }

    @Before
    public void setUp() {
        // Robolectric's legacy Spinner.setSelection calls onItemSelected at once, inside
        // SettingsActivity.loadSettingsToViews, before the check boxes and pickers are filled; on
        // Android the call comes from the first layout pass. This switches Robolectric to that.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Runs before each test so that values changed by an earlier test in the same JVM cannot
        // leak into this one.
        freshProcess();
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes in the JVM get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        freshProcess();
    }

    /**
     * Clearing first makes getNextStartedActivity return the intent from this click, not one left
     * over from earlier. The click passes the Screen ordinal as the position, so the menu rows
     * must be in Screen enum order. The cast to T is unchecked; the caller picks T to match the
     * screen's activity class.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Screen screen) {
        shadowOf(from).clearNextStartedActivities();
        ((ListView) from.findViewById(R.id.list_slidermenu)).performItemClick(null, screen.ordinal(), screen.ordinal());
        Intent started = shadowOf(from).getNextStartedActivity();
        // setup drives the new activity through create, start and resume, so its views are filled
        // before the caller reads them.
        return Robolectric.buildActivity((Class<T>) screen.getActivityClass(), started).setup();
    }

    @Test
    public void settingsAreKeptAcrossARestartAndApplied() throws Exception {
        EquationsActivity equations = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        ActivityController<SettingsActivity> first = open(equations, Screen.SETTINGS);
        SettingsActivity settings = first.get();
        Spinner angle = (Spinner) settings.findViewById(R.id.angleSpinner);
        // 0 is the angleUnit value that freshProcess set.
        assertEquals(0, angle.getSelectedItemPosition());
        assertTrue(((CheckBox) settings.findViewById(R.id.blackBg)).isChecked());
        // the language list shows each language with its country's flag
        Spinner language = (Spinner) settings.findViewById(R.id.languageSpinner);
        // Only two languages are checked, and hy expects drawable am, so the flag is not simply
        // the resource named by the language code.
        for (int i = 0; i < language.getCount(); i++) {
            Language item = (Language) language.getItemAtPosition(i);
            // A null convertView makes the adapter build a fresh row for each position.
            ImageView flag = language.getAdapter().getView(i, null, language).findViewById(R.id.sampleIcon);
            if (item.getLocale().getLanguage().equals("hy"))
                assertEquals(R.drawable.am, shadowOf(flag.getDrawable()).getCreatedFromResId());
            if (item.getLocale().getLanguage().equals("ar"))
                assertEquals(R.drawable.ar, shadowOf(flag.getDrawable()).getCreatedFromResId());
        }

        angle.setSelection(1);
        // With real spinner selection, onItemSelected runs from the looper rather than inside
        // setSelection, so the looper must be idled before AppSettings.angleUnit shows the change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppSettings.angleUnit);
        // The check box listener updates the static at once, so no idle is needed here.
        settings.findViewById(R.id.blackBg).performClick();
        assertFalse(AppSettings.blackBackground);
        ((NumberPicker) settings.findViewById(R.id.widthPicker)).setValue(300);
        // The width set just above gets no check of its own before this; it is only verified after
        // the restart, so it has to reach storage by the end of this lifecycle.
        first.pause().stop().destroy();

        // A restart: the statics start over and the launcher reads the settings file.
        freshProcess();
        equations = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        SettingsActivity again = (SettingsActivity) open(equations, Screen.SETTINGS).get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.angleSpinner)).getSelectedItemPosition());
        assertFalse(((CheckBox) again.findViewById(R.id.blackBg)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.showGrid)).isChecked());
        assertEquals(300, ((NumberPicker) again.findViewById(R.id.widthPicker)).getValue());
        assertEquals(96, ((NumberPicker) again.findViewById(R.id.heightPicker)).getValue());
        assertEquals(2, ((NumberPicker) again.findViewById(R.id.lineThicknessPicker)).getValue());

        // Applied: sin(90) is taken in radians, and plots render on a white background.
        Activity calculator = open(again, Screen.CALCULATOR).get();
        ((TextView) calculator.findViewById(R.id.formulaField)).setText("sin(90)");
        ArrayList<View> button = new ArrayList<>();
        // Collects every view under the drawer whose text matches the calculate label; the first
        // match is taken as the button.
        calculator.findViewById(R.id.drawer_layout).findViewsWithText(button,
                calculator.getString(R.string.layout_calculate), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // Math.sin(90) takes 90 as radians, about 0.894, while 90 degrees would give 1, so angle
        // unit 1 must mean radians. The 1e-12 tolerance also requires the result field to show the
        // value at nearly full precision.
        assertEquals(Math.sin(90), Double.parseDouble(((TextView) calculator.findViewById(R.id.resultField)).getText().toString()), 1e-12);

        // The layer is built from the restarted EquationsActivity. Pixel (25, 25) must be opaque
        // white because blackBackground was read back as false.
        CriticalPointLayer plot = new CriticalPointLayer(equations.buildSample());
        Bitmap rendered = plot.render(new RenderTask(plot), 200, 200);
        assertEquals(0xFFFFFFFF, rendered.getPixel(25, 25));
    }
}
