/*
 * Receives key events from the custom KeyboardView and edits whichever EditText currently has
 * focus. Ordinary codes are inserted as characters. The 55xxx codes insert templates and move the
 * caret, step the caret, open insert menus, or call the activity's exec. Menu keys record menuType
 * before the dialog opens. The dialog's onClick reads menuType to choose the string array its
 * index belongs to.
 */
package com.cyrovel.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Method;

import com.cyrovel.R;

public class KeyboardActionHandler implements DialogInterface.OnClickListener, KeyboardView.OnKeyboardActionListener {

    private final Activity activity;
    /**
     * Set by a menu key before showMenu, then read by onClick to pick the array.
     */
    private int menuType;

    KeyboardActionHandler(final Activity parent) {
        this.activity = parent;
    }

    /**
     * Registers this object as the list listener, so a tap reaches onClick below.
     */
    private void showMenu(final int itemsId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(itemsId, this);
        builder.create().show();
    }

    /**
     * getMethod only finds a public exec with no parameters, inherited ones included. A missing
     * method, or an exception thrown inside exec, is logged and not rethrown.
     */
    public void invokeExec() {
        try {
            Method method = activity.getClass().getMethod("exec");
            method.invoke(activity);
        } catch (Exception e) {
            Log.e("Error", "Error invoking exec", e);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String str;
        switch (menuType) {
            case KeyboardActionHandler.KEYCODE_CONSTANTS:
                str = activity.getResources().getStringArray(R.array.insert_const)[which];
                break;
            case KeyboardActionHandler.KEYCODE_FUNCTIONS:
                str = activity.getResources().getStringArray(R.array.insert_funct)[which];
                break;
            case KeyboardActionHandler.KEYCODE_DIMENSIONS:
                str = activity.getResources().getStringArray(R.array.insert_gon)[which];
                break;
            // An empty string makes the replace below simply delete the selection.
            default:
                str = "";
                break;
        }
        // The array is read before the focus check, so a choice with no focused EditText is
        // dropped.
        View focusCurrent = activity.getWindow().getCurrentFocus();
        if (focusCurrent == null || !(focusCurrent instanceof EditText))
            return;
        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();
        int end = edittext.getSelectionEnd();
        editable.replace(start, end, str); // replace selection
        // The caret lands between the parentheses: inserting "sin()" at 3 puts it at 3+5-1 = 7.
        if (str.endsWith("()"))
            edittext.setSelection(start + str.length() - 1); // try to move cursor inside parentheses
    }

    @Override public void swipeLeft() {}
    @Override public void swipeRight() {}
    @Override public void swipeDown() {}
    @Override public void swipeUp() {}
    @Override public void onPress(int primaryCode) {}
    @Override public void onRelease(int primaryCode) {}
    @Override public void onText(CharSequence text) {}

    /**
     * KEYBOARD ON KEY MOTION EVENTS
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys do nothing without a focused EditText, menu keys included.
        View focusCurrent = activity.getWindow().getCurrentFocus();
        if (focusCurrent == null || !(focusCurrent instanceof EditText))
            return;
        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();
        int end = edittext.getSelectionEnd();
        // Any selection is removed first, except by the arrows, enter and the menu keys, so every
        // other key then acts on the collapsed caret at start. Delete removes just the selection.
        if (end > start && primaryCode != KEYCODE_KEY_LEFT && primaryCode != KEYCODE_KEY_RIGHT && primaryCode != KEYCODE_ENTER
                && primaryCode != KEYCODE_CONSTANTS && primaryCode != KEYCODE_FUNCTIONS && primaryCode != KEYCODE_DIMENSIONS) {
            editable.delete(start, end);
        }

        // Backspace deletes the character before the caret, and does nothing at position 0.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (editable != null && start > 0 && end == start)
                editable.delete(start - 1, start);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_EE) {
            // The caret goes before ")". "*10^()" has "(" at offset 4, so start+5 is inside the
            // parentheses. The same holds for "^()" at start+2 and "sqrt()" at start+5.
            editable.insert(start, "*10^()");
            edittext.setSelection(start + 5);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_EXP) {
            editable.insert(start, "^()");
            edittext.setSelection(start + 2);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_SQRT) {
            editable.insert(start, "sqrt()");
            edittext.setSelection(start + 5);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_KEY_LEFT) {
            // The arrows move one step from the selection start, which collapses any selection.
            if (start > 0) {
                edittext.setSelection(start - 1);
            }
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_KEY_RIGHT) {
            if (start < edittext.length()) {
                edittext.setSelection(start + 1);
            }
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_CONSTANTS) {
            // Each menu key records its type before showing the dialog, since onClick reads it
            // later.
            this.menuType = KeyboardActionHandler.KEYCODE_CONSTANTS;
            showMenu(R.array.insert_const);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_FUNCTIONS) {
            this.menuType = KeyboardActionHandler.KEYCODE_FUNCTIONS;
            showMenu(R.array.insert_funct);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_DIMENSIONS) {
            this.menuType = KeyboardActionHandler.KEYCODE_DIMENSIONS;
            showMenu(R.array.insert_gon);
        } else if (primaryCode == KeyboardActionHandler.KEYCODE_ENTER) {
            this.invokeExec();
        } else {
            // The code is cast to a char: 43 inserts "+".
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }

    /**
     * A character whose code equals one of these can't be typed, because the branches above catch
     * that code before the default insert. Keys carrying KEYCODE_ENTER also get their label from
     * setEnterLabel.
     */
    public static final int KEYCODE_EXP = 55004;
    public static final int KEYCODE_SQRT = 55005;
    public static final int KEYCODE_KEY_LEFT = 55002;
    public static final int KEYCODE_KEY_RIGHT = 55003;
    public static final int KEYCODE_CONSTANTS = 55009;
    public static final int KEYCODE_FUNCTIONS = 55010;
    public static final int KEYCODE_DIMENSIONS = 55011;
    public static final int KEYCODE_EE = 55012;
    public static final int KEYCODE_ENTER = 55030;
}
