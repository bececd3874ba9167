/*
 * Shows the custom keyboard whenever an attached EditText is clicked.
 */
package com.cyrovel.gui;

import android.view.View;

class KeyboardClickListener implements View.OnClickListener {
    final CustomKeyboard keyboard;

    KeyboardClickListener(final CustomKeyboard parent) {
        this.keyboard = parent;
    }

    @Override public void onClick(View v) {
        this.keyboard.showKeyboard(v);
    }
}
