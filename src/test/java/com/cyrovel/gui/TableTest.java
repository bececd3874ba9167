/*
 * Robolectric test that the critical point table lists the same rows whether it is opened from the
 * Equations screen or from the Plot screen's menu. The helper rows builds TableActivity from a
 * captured intent and flattens each table row into one string. assertParabolaRows then checks
 * those strings for y=x^2-4, using PlotTest's helpers to enter the equation and press buttons.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.PlotActivity;
import com.cyrovel.gui.activities.TableActivity;
import com.cyrovel.plot.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The critical point table, opened from the Equations screen and from the Plot screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    @Before
    public void settings() {
        AppSettings.calculateCriticalPoints = true; // the full scan: zeros, extrema, axis crossings
        AppSettings.autoScale = true;
    }

    /** The table's rows below the header, each as "f(x) | x | y | description". */
    static List<String> rows(Intent intent) {
        // Checking the target class first makes a wrong navigation fail here, not later as a
        // missing view or a bad cast.
        assertEquals(TableActivity.class.getName(), intent.getComponent().getClassName());
        TableActivity table = Robolectric.buildActivity(TableActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) table.findViewById(R.id.tableLayout);
        List<String> rows = new ArrayList<>();
        // Starts at child 1 because child 0 is the header row.
        for (int i = 1; i < layout.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) layout.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int c = 0; c < 4; c++) {
                // Only the first four cells are read. Newlines in a cell become spaces so that a
                // cell spread over two lines still matches a one-line string.
                text.append(c > 0 ? " | " : "").append(((TextView) row.getChildAt(c)).getText().toString().replace('\n', ' '));
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static void assertParabolaRows(EquationsActivity eq, List<String> rows) {
        assertEquals(rows.toString(), 6, rows.size()); // both margins, two zeros, minimum and y axis crossing
        // Whole values are expected without decimals, so x = -2.0 must show as "-2". The margin
        // and y-axis rows are only counted here, not matched by text.
        assertTrue(rows.toString(), rows.contains("f1(x) | -2 | 0 | " + eq.getString(R.string.nullpoint)));
        assertTrue(rows.toString(), rows.contains("f1(x) | 2 | 0 | " + eq.getString(R.string.nullpoint)));
        assertTrue(rows.toString(), rows.contains("f1(x) | 0 | -4 | " + eq.getString(R.string.minimum)));
    }

    @Test
    public void tableListsTheCriticalPointsFromEquationsAndFromPlot() {
        EquationsActivity eq = PlotTest.equations("y=x^2-4");
        PlotTest.press(eq, 2);
        assertParabolaRows(eq, rows(shadowOf(eq).getNextStartedActivity()));

        PlotTest.press(eq, 1);
        PlotActivity plot = PlotTest.plot(shadowOf(eq).getNextStartedActivity());
        // Called directly with a null item, so the handler must not use the MenuItem.
        plot.openTable((MenuItem) null);
        // The Plot route must give exactly the same six rows as the Equations route.
        assertParabolaRows(eq, rows(shadowOf(plot).getNextStartedActivity()));
    }
}
