/*
 * Takes over touches on an attached EditText. It shows the custom keyboard, then runs the field's
 * own touch handling with no input type, restores the previous caret, and places the caret itself
 * from the touch point. The text Layout used for hit-testing is refreshed on every touch and by
 * KeyboardLayoutListener. It is never replaced by null, so an old layout stays in use until a new
 * one appears.
 */
package com.cyrovel.gui;

import android.text.InputType;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class KeyboardTouchListener implements View.OnTouchListener {
    final CustomKeyboard keyboard;

    private Layout layout;

    KeyboardTouchListener(final CustomKeyboard parent, final EditText editText) {
        this.keyboard = parent;

        this.setLayout(editText.getLayout());
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, keyboard, editText));
    }

    public void setLayout(final Layout l) {
        if (null != l)
            this.layout = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x, y;
        int offset, line;

        if (!this.keyboard.isShown()) {
            this.keyboard.showKeyboard(v);
        }

        EditText editText = (EditText) v;
        int oldIndex = editText.getSelectionStart();
        final int inputType = editText.getInputType();
        // The default handling runs while the field reports no input type, and the type is
        // restored right after. The caret is then reset to oldIndex, undoing any move that
        // handling made.
        editText.setInputType(InputType.TYPE_NULL);
        editText.onTouchEvent(event);
        editText.setInputType(inputType);
        editText.setCursorVisible(true);
        editText.setSelection(oldIndex);
        this.setLayout(((EditText) v).getLayout());

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (null != this.layout) {
                // Adding scroll turns view coordinates into text coordinates.
                x = event.getX() + editText.getScrollX();
                y = event.getY() + editText.getScrollY();
                line = this.layout.getLineForVertical((int) y);
                offset = this.layout.getOffsetForHorizontal(line, x);
                // An offset of 0 or less leaves the caret at the restored position.
                if (offset <= 0)
                    break;

                // Only the first line's width is checked. Past it the caret goes to the offset;
                // otherwise it goes one before. So an offset of 2 inside the text puts the caret
                // at 1.
                if (x > this.layout.getLineMax(0)) {
                    editText.setSelection(offset);
                } else {
                    editText.setSelection(offset - 1);
                }
            } else {
                // With no layout yet, the caret goes to the end of the text.
                editText.setSelection(editText.length());
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if (null != this.layout) {
                x = event.getX() + editText.getScrollX();
                y = event.getY() + editText.getScrollY();
                line = this.layout.getLineForVertical((int) y);
                offset = this.layout.getOffsetForHorizontal(line, x);
                if (offset <= 0)
                    break;

                if (x > this.layout.getLineMax(0)) {
                    editText.setSelection(offset);
                } else {
                    editText.setSelection(offset - 1);
                }
            } else {
                editText.setSelection(editText.length());
            }
            break;
        }

        // Returning true consumes every touch, so no other listener sees it.
        return true;
    }
}
