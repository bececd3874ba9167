/*
 * Robolectric test of the sample store through the Samples screen: saving from Equations, renaming
 * and opening from the context menu, deleting and resetting from the screen's menu, and opening a
 * sample back in Equations. SampleManager is a singleton, so its static instance is cleared before
 * the test and again partway through, which makes the next getInstance load from storage. names
 * reads the grid by inflating each adapter view, contextItem fires a context menu item for a named
 * entry, button finds a button by its text, and okDialog confirms the latest AlertDialog.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.SamplesActivity;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.GraphSettings;
import com.cyrovel.plot.SampleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The Samples screen, reached from Equations (job 8).
 */
@RunWith(RobolectricTestRunner.class)
public class SamplesTest {

    /**
     * Runs before each test.
     */
    @Before
    public void freshStore() {
        // the store is a singleton; let it load from this test's empty data dir
        ReflectionHelpers.setStaticField(SampleManager.class, "instance", null);
        // no thumbnails: each grid binding would render one in a background task
        AppSettings.showThumbnails = false;
    }

    /**
     * Lists the names in adapter order by inflating a fresh view for each position, whether or not
     * the grid shows it.
     */
    private static List<String> names(SamplesActivity samples) {
        ListAdapter adapter = samples.getGridView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, samples.getGridView()).findViewById(R.id.sampleItemText);
            names.add(text.getText().toString());
        }
        return names;
    }

    /** A long press on a grid entry, then the context menu item with this id. */
    private static void contextItem(SamplesActivity samples, String name, int id) {
        // indexOf gives -1 for an unknown name, and that position is passed on as it is.
        final int position = names(samples).indexOf(name);
        // The overridden getMenuInfo hands the activity the position, as a real long press would;
        // the target view is null.
        samples.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    /**
     * Returns the first Button whose text contains the string, ignoring case. If there is none, it
     * throws an AssertionError naming the text.
     */
    private static Button button(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button)
                return (Button) view;
        throw new AssertionError("no button " + activity.getString(textId));
    }

    /**
     * When text is given, the dialog's view must be an EditText and receives it. After the
     * positive click, idling the main looper runs the work the click posted, and the dialog is
     * returned so its message can be checked.
     */
    private static AlertDialog okDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null)
            ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void saveRenameDeleteResetAndOpen() {
        // Kept as a controller, so that the intent from Open can later be delivered to this same
        // Equations screen.
        ActivityController<EquationsActivity> equations = Robolectric.buildActivity(EquationsActivity.class).setup();
        EquationsActivity eq = equations.get();
        LinearLayout rows = (LinearLayout) eq.findViewById(R.id.equationsLayout);
        ((EditText) ((LinearLayout) rows.getChildAt(0)).getChildAt(2)).setText("y=x^3");

        // Save asks for a name and stores the current rows as a sample
        button(eq, R.string.layout_save).performClick();
        // The name given to the saved rows.
        okDialog("Cubes");

        // The Samples button starts SamplesActivity, which is built with that same intent.
        button(eq, R.string.samples).performClick();
        Intent open = shadowOf(eq).getNextStartedActivity();
        SamplesActivity samples = Robolectric.buildActivity(SamplesActivity.class, open).setup().get();
        String sine = eq.getString(R.string.sineWave);
        // Each grid item is a GraphSettings, and Cubes holds the one row that was entered.
        GraphSettings cubes = (GraphSettings) samples.getGridView().getAdapter().getItem(names(samples).indexOf("Cubes"));
        assertEquals("y=x^3", cubes.expressions[0]);
        assertTrue(names(samples).contains(sine));
        assertEquals(20, names(samples).size()); // 19 defaults and Cubes

        // context menu: rename
        contextItem(samples, "Cubes", R.id.renameItem);
        // The renamed entry replaces Cubes under its new name.
        okDialog("Zeta cubes");
        assertTrue(names(samples).contains("Zeta cubes"));
        assertFalse(names(samples).contains("Cubes"));
        // the grid shows it at its sorted place, and a tap on that tile opens it
        GridView grid = samples.getGridView();
        View tile = null;
        // Only tiles that the grid has laid out are searched; assertNotNull fails if the renamed
        // entry is not among them.
        for (int i = 0; i < grid.getChildCount(); i++)
            if ("Zeta cubes".equals(((TextView) grid.getChildAt(i).findViewById(R.id.sampleItemText)).getText().toString()))
                tile = grid.getChildAt(i);
        assertNotNull(tile);
        int place = grid.getPositionForView(tile);
        assertEquals(names(samples).indexOf("Zeta cubes"), place);
        // A plain tap on a tile starts an activity with the tile's GraphSettings in the "sample"
        // extra.
        shadowOf(grid).performItemClick(place);
        assertEquals("Zeta cubes", ((GraphSettings) shadowOf(samples).getNextStartedActivity().getSerializableExtra("sample")).name);

        // samples menu: delete arms the next tap, which asks before deleting
        samples.deleteSample(new RoboMenuItem());
        shadowOf(grid).performItemClick(names(samples).indexOf(sine));
        // okDialog confirms the deletion; its message names the sample being deleted.
        AlertDialog confirm = okDialog(null);
        assertEquals("Delete sample \"" + sine + "\"?", shadowOf(confirm).getMessage().toString());
        assertFalse(names(samples).contains(sine));
        assertEquals(19, names(samples).size());

        // samples menu: reset defaults brings the deleted default back and drops the saved one
        samples.resetDefaults(new RoboMenuItem());
        okDialog(null);
        assertTrue(names(samples).contains(sine));
        assertFalse(names(samples).contains("Zeta cubes"));
        assertEquals(19, names(samples).size());
        // and so does the stored file
        ReflectionHelpers.setStaticField(SampleManager.class, "instance", null);
        assertEquals(names(samples).toString(), SampleManager.getInstance(samples).getSamples().toString());

        // context menu: open hands the sample back to Equations, which shows its rows
        contextItem(samples, sine, R.id.openItem);
        equations.newIntent(shadowOf(samples).getNextStartedActivity());
        // The sample fills four rows and sets the range fields, for example ymin to -2.
        assertEquals(4, rows.getChildCount());
        assertEquals("y=cos(israd(x))", ((EditText) ((LinearLayout) rows.getChildAt(1)).getChildAt(2)).getText().toString());
        assertEquals("-2", ((TextView) eq.findViewById(R.id.ymin)).getText().toString());
    }
}
