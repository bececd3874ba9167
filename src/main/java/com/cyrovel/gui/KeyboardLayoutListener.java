/*
 * After each global layout pass, passes the EditText's current Layout to the touch listener so
 * caret hit-testing uses fresh line geometry.
 */
package com.cyrovel.gui;

import android.view.ViewTreeObserver;
import android.widget.EditText;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardTouchListener touchListener;
    final CustomKeyboard keyboard;
    final EditText editText;

    KeyboardLayoutListener(final KeyboardTouchListener touchListener, final CustomKeyboard keyboard, final EditText editText) {
        this.touchListener = touchListener;
        this.keyboard = keyboard;
        this.editText = editText;
    }

    @Override public void onGlobalLayout() {
        // A null layout is ignored by setLayout, which keeps the previous one.
        this.touchListener.setLayout(this.editText.getLayout());
    }
}
