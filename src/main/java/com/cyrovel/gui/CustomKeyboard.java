/*
 * Replaces the system soft keyboard with an in-app KeyboardView for chosen EditText fields. The
 * constructor loads the key layout, disables key previews, keeps the system keyboard hidden and
 * routes key events to a KeyboardActionHandler. That handler edits whichever EditText has focus.
 * attachListeners wires focus, click and touch listeners that call showKeyboard and hideKeyboard.
 * The view ids must exist in the activity's current content view.
 */
package com.cyrovel.gui;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CustomKeyboard {
    private final Activity activity;
    private final KeyboardActionHandler handler;
    private final KeyboardView keyboardView;

    public CustomKeyboard(final Activity activity, final String label, final int keyboardViewId, final int layoutId) {
        this.activity = activity;
        this.handler = new KeyboardActionHandler(this.activity);

        // findViewById only finds the view once the activity's content view is set, so construct
        // this after setContentView.
        this.keyboardView = (KeyboardView) this.activity.findViewById(keyboardViewId);
        this.keyboardView.setKeyboard(new Keyboard(this.activity, layoutId));
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(this.handler);
        this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.setEnterLabel(label);
    }

    public void attachById(final int textViewId) {
        attachListeners((EditText) this.activity.findViewById(textViewId));
    }

    /**
     * Shows the in-app keyboard and asks the system to hide its own keyboard for v's window. A
     * null v only toggles the view.
     */
    public void showKeyboard(View v) {
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardView.setEnabled(true);
        if (v != null)
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void attachListeners(final EditText editText) {
        editText.setOnFocusChangeListener(new KeyboardFocusListener(this));
        editText.setOnClickListener(new KeyboardClickListener(this));
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | editText.getInputType()); // disable keyboard completion and suggestions
        // The touch listener takes over caret placement so that touches do not open the system
        // keyboard.
        editText.setOnTouchListener(new KeyboardTouchListener(this, editText));
    }

    public void setEnterLabel(final String label) {
        // Only keys whose first code is KEYCODE_ENTER get the label. Keys with no codes are
        // skipped.
        for(Keyboard.Key k : this.keyboardView.getKeyboard().getKeys()) {
            if (k.codes != null && k.codes.length > 0 && k.codes[0] == KeyboardActionHandler.KEYCODE_ENTER)
                k.label = label;
        }
    }

    public boolean isShown() {
        return this.keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides and disables the in-app view, then requests the system keyboard for v implicitly.
     */
    public void hideKeyboard(View v) {
        this.keyboardView.setVisibility(View.GONE);
        this.keyboardView.setEnabled(false);
        if (v != null)
            ((InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
