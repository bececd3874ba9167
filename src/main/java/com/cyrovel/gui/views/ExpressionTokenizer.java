/*
 * Tells a multi-completion text field which part of a typed expression to complete. The token
 * always ends at the cursor. Its start is found by scanning back to a change between character
 * kinds, as ExpressionParser classifies them, and a chosen completion gets a trailing space.
 */
package com.cyrovel.gui.views;

import android.widget.MultiAutoCompleteTextView;

import com.cyrovel.plot.ExpressionParser;

public class ExpressionTokenizer implements MultiAutoCompleteTextView.Tokenizer {

  public int findTokenEnd(CharSequence text, int cursor) {
    return cursor;
  }

  public int findTokenStart(CharSequence text, int cursor) {
    // With one character before the cursor, the token starts after it if it is a variable or
    // space; otherwise the token includes it.
    if (cursor == 0) {
      cursor = 0;
    } else if (cursor == 1) {
      if (ExpressionParser.isVariableOrSpace(text.charAt(0))) {
        cursor = 1;
      } else {
        cursor = 0;
      }
    } else {
      if (text.length() > cursor) {
        // When text follows the cursor, the scan starts one place further, so the character after
        // the cursor is in the first pair checked.
        cursor++;
      } else if (text.length() == cursor) {
        if (ExpressionParser.isDelimiter(text.charAt(cursor - 1))) {
          return cursor;
        }
      }
      while (cursor > 1) {
        char actual = text.charAt(cursor - 1);
        char previous = text.charAt(cursor - 2);
        // At the first boundary the start becomes the index of actual, so the token begins just
        // after previous.
        if (ExpressionParser.isDelimiter(previous)) {
          cursor = cursor - 1;
          return cursor;
        } else if (ExpressionParser.isNumberChar(previous)
            && ExpressionParser.isLowerLetter(actual)) {
          cursor = cursor - 1;
          return cursor;
        } else if (ExpressionParser.isLowerLetter(previous)
            && ExpressionParser.isNumberChar(actual)) {
          cursor = cursor - 1;
          return cursor;
        } else if (ExpressionParser.isNumberChar(previous) && actual == '(') {
          cursor = cursor - 1;
          return cursor;
        } else if (previous == ')'
            && (ExpressionParser.isLowerLetter(actual) || ExpressionParser.isNumberChar(actual))) {
          cursor = cursor - 1;
          return cursor;
        } else if (previous == ')' && actual == '(') {
          cursor = cursor - 1;
          return cursor;
        } else if (previous == ' ') {
          cursor = cursor - 1;
          return cursor;
        }
        cursor--;
      }
      // If no boundary is found, the token reaches back to the start of the text.
      if (cursor == 1) {
        cursor = 0;
      }
    }
    return cursor;
  }

  public CharSequence terminateToken(CharSequence text) {
    return text + " ";
  }
}
