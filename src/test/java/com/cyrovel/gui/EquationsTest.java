/*
 * Exercises the equations screen under Robolectric: rows are added, removed and relabelled, and a
 * row is given a colour from the picker. Rows, colours, ranges and flags must survive a destroy
 * and a fresh start, and the add button's width must hold on a low-density screen. The math
 * keyboard's editing, insert menus and plot key are also checked. Rows are read by child position
 * inside equationsLayout: 0 is the remove button, 1 the label button that carries the colour, 2
 * the text field.
 */
package com.cyrovel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.activities.PlotActivity;
import com.cyrovel.plot.Function;
import com.cyrovel.plot.GraphSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Equations screen: its rows (job 2) and the math keyboard on them (job 14).
 */
@RunWith(RobolectricTestRunner.class)
public class EquationsTest {

    private static LinearLayout row(EquationsActivity activity, int i) {
        return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.equationsLayout)).getChildAt(i);
    }

    private static EditText input(EquationsActivity activity, int i) {
        return (EditText) row(activity, i).getChildAt(2);
    }

    private static Button label(EquationsActivity activity, int i) {
        return (Button) row(activity, i).getChildAt(1);
    }

    private static String text(EquationsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(EquationsActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void rowsColoursRangesAndFlagsSurviveARestart() {
        ActivityController<EquationsActivity> first = Robolectric.buildActivity(EquationsActivity.class).setup();
        EquationsActivity activity = first.get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.equationsLayout);
        // A fresh screen starts with one row holding y=x.
        assertEquals(1, rows.getChildCount());
        assertEquals("y=x", input(activity, 0).getText().toString());

        // "+" adds two rows, labelled on and coloured from the default cycle
        activity.findViewById(R.id.addEqnButton).performClick();
        activity.findViewById(R.id.addEqnButton).performClick();
        assertEquals(3, rows.getChildCount());
        assertEquals("f3():", label(activity, 2).getText().toString());
        // The row at index 2 takes defaults()[2], the cycle's third colour.
        assertEquals(Function.defaults()[2].getColor(), label(activity, 2).getCurrentTextColor());
        input(activity, 1).setText("y=x^2");
        input(activity, 2).setText("y=sin(x)");

        // the first row's "-" removes it; the others move up and are relabelled
        row(activity, 0).getChildAt(0).performClick();
        assertEquals(2, rows.getChildCount());
        // Labels follow the new positions: the old second row now reads f1():.
        assertEquals("f1():", label(activity, 0).getText().toString());
        assertEquals("y=x^2", input(activity, 0).getText().toString());

        // the label opens the colour picker, listing every colour by name in that colour
        label(activity, 1).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Function[] all = Function.getAll();
        assertEquals(all.length, picker.getListView().getAdapter().getCount());
        // Position 8 of the picker matches getAll()[8], so the list keeps the palette's order.
        TextView entry = (TextView) picker.getListView().getAdapter().getView(8, null, picker.getListView());
        assertEquals(all[8].getLabel(), entry.getText().toString());
        assertEquals(all[8].getColor(), entry.getCurrentTextColor());
        shadowOf(picker).clickOnItem(8);
        // Clicking an entry sets the label's text to that colour.
        assertEquals(all[8].getColor(), label(activity, 1).getCurrentTextColor());

        // The range ids pair with the values below by position.
        int[] ranges = {R.id.xmin, R.id.xmax, R.id.ymin, R.id.ymax, R.id.tmin, R.id.tmax};
        String[] values = {"-5", "7", "-14", "14", "0", "6.28"};
        for (int i = 0; i < ranges.length; i++)
            ((EditText) activity.findViewById(ranges[i])).setText(values[i]);
        int[] flags = {R.id.showNullpointsCheckBox, R.id.showDerivateCheckbox,
                R.id.showSecondDerivateCheckbox, R.id.showIntegralcheckbox};
        // The flags are mixed on and off, so a restore that sets all of them one way would fail.
        boolean[] set = {true, false, true, false};
        for (int i = 0; i < flags.length; i++)
            ((CheckBox) activity.findViewById(flags[i])).setChecked(set[i]);

        // stop, then a fresh start reads the stored sample
        first.pause().stop().destroy();
        EquationsActivity again = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.equationsLayout)).getChildCount());
        assertEquals("y=x^2", input(again, 0).getText().toString());
        assertEquals("y=sin(x)", input(again, 1).getText().toString());
        assertEquals("f2():", label(again, 1).getText().toString());
        // Row 0 was created second and keeps defaults()[1] after the first row's removal, so
        // colours stay with rows rather than positions.
        assertEquals(Function.defaults()[1].getColor(), label(again, 0).getCurrentTextColor());
        assertEquals(all[8].getColor(), label(again, 1).getCurrentTextColor());
        // each range is rounded by its own width: t keeps a decimal beside a wide y range
        String[] restored = {"-5", "7", "-14", "14", "0", "6.3"};
        for (int i = 0; i < ranges.length; i++)
            assertEquals(restored[i], text(again, ranges[i]));
        for (int i = 0; i < flags.length; i++)
            assertEquals(set[i], checked(again, flags[i]));

        // "+" is 50 dp wide, on a low-density screen too
        RuntimeEnvironment.setQualifiers("ldpi");
        EquationsActivity small = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        // At ldpi's 0.75 scale, 50 dp is 37.5 pixels, and the stored width is 37.
        assertEquals(37, small.findViewById(R.id.addEqnButton).getLayoutParams().width);
    }

    @Test
    public void keyboardTypesInsertsAndPlots() {
        EquationsActivity activity = Robolectric.buildActivity(EquationsActivity.class).setup().get();
        KeyboardView keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard);
        // The keyboard stays hidden until a field takes focus.
        assertEquals(View.GONE, keyboardView.getVisibility());
        EditText field = input(activity, 0);
        field.requestFocus();
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys())
            if (key.codes[0] == KeyboardActionHandler.KEYCODE_ENTER)
                assertEquals("PLOT", key.label);

        // the handler the keyboard view reports its keys to
        KeyboardView.OnKeyboardActionListener keys =
                ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
        field.setText("y=x");
        // The caret sits after y=x, at the end of the text.
        field.setSelection(3);
        int[] typed = {KeyboardActionHandler.KEYCODE_KEY_LEFT, '2', KeyboardActionHandler.KEYCODE_KEY_RIGHT,
                '+', '9', Keyboard.KEYCODE_DELETE, KeyboardActionHandler.KEYCODE_SQRT, 'x',
                KeyboardActionHandler.KEYCODE_KEY_RIGHT, KeyboardActionHandler.KEYCODE_EXP, '2',
                KeyboardActionHandler.KEYCODE_KEY_RIGHT, KeyboardActionHandler.KEYCODE_EE, '1',
                KeyboardActionHandler.KEYCODE_KEY_RIGHT, '*'};
        for (int code : typed)
            keys.onKey(code, new int[] {code});
        // Traced from y=x|: LEFT and 2 give y=2|x, RIGHT and + give y=2x+|, then 9 and DELETE
        // cancel out. SQRT opens sqrt(|) for the x, and RIGHT steps past the bracket. EXP gives
        // ^(2) and EE gives *10^(1) in the same way, and the last key adds the closing *.
        assertEquals("y=2x+sqrt(x)^(2)*10^(1)*", field.getText().toString());

        // the three insert menus list their arrays; a picked entry is inserted at the caret
        int[][] menus = {{KeyboardActionHandler.KEYCODE_CONSTANTS, R.array.insert_const, 0},
                {KeyboardActionHandler.KEYCODE_DIMENSIONS, R.array.insert_gon, 0},
                {KeyboardActionHandler.KEYCODE_FUNCTIONS, R.array.insert_funct, 6}};
        // Each row holds a menu key, the array it must list and the item to pick. The picks give
        // pi, then sin( with abs( nested inside it.
        for (int[] menu : menus) {
            keys.onKey(menu[0], new int[] {menu[0]});
            // The latest dialog is the one this key just opened.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertArrayEquals(activity.getResources().getStringArray(menu[1]), shadowOf(dialog).getItems());
            shadowOf(dialog).clickOnItem(menu[2]);
            if (menu[1] == R.array.insert_const)
                keys.onKey('*', new int[] {'*'});
        }
        // The final x lands inside both open brackets, giving sin(abs(x)).
        keys.onKey('x', new int[] {'x'});
        String typedText = "y=2x+sqrt(x)^(2)*10^(1)*pi*sin(abs(x))";
        assertEquals(typedText, field.getText().toString());

        // enter plots the rows
        keys.onKey(KeyboardActionHandler.KEYCODE_ENTER, new int[] {KeyboardActionHandler.KEYCODE_ENTER});
        // Enter starts PlotActivity and puts the rows in a GraphSettings extra named sample.
        Intent plot = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlotActivity.class.getName(), plot.getComponent().getClassName());
        GraphSettings sample = (GraphSettings) plot.getSerializableExtra("sample");
        // expressions[0] holds the first row's text exactly as typed.
        assertEquals(typedText, sample.expressions[0]);
    }
}
