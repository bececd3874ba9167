/*
 * Drives the calculator screen under Robolectric: it is opened from the equations screen's drawer
 * and computes through both the Calculate button and the keyboard's enter key. The history list
 * that calculations write is then reopened, tapped and reset. HistoryStore is a process-wide
 * singleton, so before each test its static instance is nulled, and the next getInstance reads the
 * file again. Helpers find views by id or by the localized Calculate label, and read list rows by
 * asking the adapter for their views.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.CalcHistoryActivity;
import com.cyrovel.gui.activities.CalculatorActivity;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.Screen;
import com.cyrovel.plot.HistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The Calculator screen (job 9, and its keyboard's CALC key of job 14) and its History (job 10).
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Before
    public void freshHistory() {
        // the store is a singleton; let it load from this test's empty data dir
        ReflectionHelpers.setStaticField(HistoryStore.class, "instance", null);
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each Button whose text matches the localized Calculate label. Matching views that are
     * not buttons are skipped, and finding no match clicks nothing.
     */
    private static void calculateButton(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.layout_calculate), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof Button)
                view.performClick();
    }

    private static String row(ListView list, int i, int id) {
        // A fresh view from the adapter works even though the list has never been laid out.
        View view = list.getAdapter().getView(i, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatesExpressionsEquationsAndShowsErrors() {
        // reached from the launcher through the drawer
        EquationsActivity equations = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        // The test relies on the drawer's item positions following the order of Screen's
        // constants.
        shadowOf((ListView) equations.findViewById(R.id.list_slidermenu)).performItemClick(Screen.CALCULATOR.ordinal());
        // The drawer click only records the intent. Building the calculator from that intent runs
        // the screen as the drawer would open it.
        Intent open = shadowOf(equations).getNextStartedActivity();
        ActivityController<CalculatorActivity> screen = Robolectric.buildActivity(CalculatorActivity.class, open).setup();
        CalculatorActivity calc = screen.get();

        set(calc, R.id.formulaField, "2+3*4");
        calculateButton(calc);
        // A whole result shows without a decimal point: 14, not 14.0.
        assertEquals("14", text(calc, R.id.resultField));

        // the keyboard's enter key, labelled CALC here, calculates too
        KeyboardView keyboardView = (KeyboardView) calc.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        Keyboard.Key enter = null;
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys())
            if (key.codes[0] == KeyboardActionHandler.KEYCODE_ENTER)
                enter = key;
        // enter stays null if no key carries the enter code, and reading its label then throws
        // NullPointerException.
        assertEquals("CALC", enter.label);
        set(calc, R.id.formulaField, "y=x^2");
        set(calc, R.id.xValue, "3");
        KeyboardView.OnKeyboardActionListener keys =
                ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
        // With x=3, y=x^2 is answered as y=9: an equation's result keeps its left side.
        keys.onKey(enter.codes[0], enter.codes);
        assertEquals("y=9", text(calc, R.id.resultField));

        set(calc, R.id.formulaField, "sin(x");
        calculateButton(calc);
        // The unclosed bracket puts an error into the result field instead of throwing, and only
        // the prefix of that text is checked.
        assertTrue(text(calc, R.id.resultField), text(calc, R.id.resultField).startsWith("Error: "));

        // leaving with the x value cleared: the screen pauses as usual
        set(calc, R.id.xValue, "");
        screen.pause();
    }

    @Test
    public void historyReopensAnEntryAndClears() {
        // The store was nulled beforehand, so this screen starts with an empty history.
        ActivityController<CalculatorActivity> screen = Robolectric.buildActivity(CalculatorActivity.class).setup();
        CalculatorActivity calc = screen.get();
        set(calc, R.id.formulaField, "2+3");
        calculateButton(calc);
        set(calc, R.id.formulaField, "x*2");
        set(calc, R.id.xValue, "5");
        // the menu's history item calculates the current formula, then opens the list
        calc.openHistory(null);
        screen.pause(); // covered by History, the calculator writes the history file
        Intent open = shadowOf(calc).getNextStartedActivity();
        CalcHistoryActivity history = Robolectric.buildActivity(CalcHistoryActivity.class, open).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listView);
        // The entries are oldest first: 2+3 from the button, then x*2 from the history item.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2+3", row(list, 0, R.id.equationText));
        assertEquals("5", row(list, 0, R.id.resultText));
        assertEquals("x*2", row(list, 1, R.id.equationText));
        // x*2 was evaluated with x=5, so the stored result is 10.
        assertEquals("10", row(list, 1, R.id.resultText));

        // tapping an entry opens the calculator with it
        shadowOf(list).performItemClick(0);
        // The tapped entry comes back through an intent that the new calculator reads on start.
        Intent reopen = shadowOf(history).getNextStartedActivity();
        CalculatorActivity again = Robolectric.buildActivity(CalculatorActivity.class, reopen).setup().get();
        assertEquals("2+3", text(again, R.id.formulaField));
        // The reopened calculator shows the stored result, 5, without a new calculation.
        assertEquals("5", text(again, R.id.resultField));

        // the menu's reset empties the list and the store
        history.reset(null);
        // The adapter reflects the cleared store at once, without rebuilding the screen.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(HistoryStore.getInstance(history).getAll().isEmpty());
        // and the file: a restart reads no entries back
        ReflectionHelpers.setStaticField(HistoryStore.class, "instance", null);
        // getInstance on a null instance loads from FileStorage, so an empty list here means clear
        // wrote the empty history.
        assertTrue(HistoryStore.getInstance(history).getAll().isEmpty());
    }
}
