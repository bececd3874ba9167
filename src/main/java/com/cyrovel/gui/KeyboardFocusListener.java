/*
 * Shows the custom keyboard when an attached field gains focus and hides it when the field loses
 * focus.
 */
package com.cyrovel.gui;

import android.view.View;

class KeyboardFocusListener implements View.OnFocusChangeListener {
    final CustomKeyboard keyboard;

    KeyboardFocusListener(final CustomKeyboard parent) {
        this.keyboard = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            this.keyboard.showKeyboard(v);
        } else {
            this.keyboard.hideKeyboard(v);
        }
    }
}
