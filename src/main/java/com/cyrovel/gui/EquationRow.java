/*
 * Builds one horizontal row for the equations screen: a minus button, a label button tinted with
 * the row's Function color, and an equation text input. The minus button hands the row to the
 * activity for removal. The label button opens the color picker, and the picker's choice returns
 * through setColor. The input is attached to the custom keyboard. In full-screen mode it also
 * offers SUGGESTIONS as autocomplete, split into tokens by ExpressionTokenizer.
 */
package com.cyrovel.gui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import com.cyrovel.R;
import com.cyrovel.gui.activities.EquationsActivity;
import com.cyrovel.gui.views.ExpressionTokenizer;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.Function;

public class EquationRow {

    /**
     * Autocomplete entries, offered only when AppSettings.fullScreen is set.
     */
    public static final String SUGGESTIONS[] = {"+", "-", "*", "/()", "^()", "sqrt(x)", "root(3, x)", "exp(x)", "log(x)", "ln(x)", "log(2, x)", "*10^()",
        "()", "sqrt()", "root(3, x)", "exp()", "log()", "ln()",
        "sin(x)", "cos(x)", "tan(x)",
        "asin(x)", "acos(x)", "atan(x)",
        "sinh(x)", "cosh(x)", "tanh(x)",
        "asinh(x)", "acosh(x)", "atanh(x)",
        "cot(x)", "sec(x)", "csc(x)",
        "isDeg(x)", "isRad(x)", "toDeg(x)", "toRad(x)",
        "x=tsin(t);y=tcos(t)",
        "abs()", "floor()", "ceil()", "frac()", "rnd",
        "%", "!", "P(2, 10)", "C(2, 10)",
        "D(x)", "I(0,3,x)", "f(1)", "sum(1,5,k^2)", "PV(i,t,x)", "FV(i,t,x)",
        "pi", "e", "Na", "q", "h", "F", "G", "p", "m"
    };

    /**
     * Read once when the class loads, as the int color of Function.getDefault().
     */
    public static final int DEFAULT_COLOR = Function.getDefault().getColor();
    /**
     * Holds the color until the constructor replaces it through setColor.
     */
    private Function color = Function.getInitial();
    private final MultiAutoCompleteTextView equationInput;
    private final Button labelButton;
    private final LinearLayout row;

    private final Context context;

    public EquationRow(final String equation, final String label, final Function color, final CustomKeyboard keyboard, final EquationsActivity activity) {
        context = activity;

        /**
         * EQUATION ROW
         * delete     label     input
         */
        // REMOVE Button
        final Button delButton = new Button(activity);
        delButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        delButton.setText("-");
        delButton.setOnClickListener(new RowRemoveListener(this, activity));

        // LABEL Button
        labelButton = new Button(activity);
        labelButton.setTextAppearance(activity, android.R.style.TextAppearance_DeviceDefault_Medium);
        // setLabel and setColor need labelButton, so they must follow its creation.
        this.setLabel(label);
        this.setColor(color);
        labelButton.setOnClickListener(new ColorPickerListener(this, activity));

        // TEXT Input
        equationInput = new MultiAutoCompleteTextView(activity);
        // Weight 100, against the minus button's 0, lets the input take the leftover width.
        equationInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 100));
        if (AppSettings.fullScreen) {
            equationInput.setThreshold(0);
            equationInput.setTokenizer(new ExpressionTokenizer());
            equationInput.setAdapter(new ArrayAdapter<String>(activity, R.layout.listitem, SUGGESTIONS));
        }
        // setText must follow the creation of equationInput, or it would dereference null.
        this.setText(equation);

        // Layout
        row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);

        // The widths are in dp, scaled by density: at density 2.0, 50 and 90 become 100 and 180
        // pixels.
        final float scale = activity.getResources().getDisplayMetrics().density;
        row.addView(delButton, new ViewGroup.LayoutParams((int) (50 * scale), ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(labelButton, new ViewGroup.LayoutParams((int) (90 * scale), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Added without new params, the input keeps its LinearLayout params and their weight.
        row.addView(equationInput);
        keyboard.attachListeners(equationInput);
    }

    public String getText() {
        return equationInput.getText().toString();
    }

    /**
     * Stores the Function and recolors the label text. Color is the only state the picker changes.
     */
    public void setColor(final Function c) {
        this.color = c;
        labelButton.setTextColor(c.getColor());
    }

    public void setText(final String text) {
        this.equationInput.setText(text);
    }

    public LinearLayout getLayout() {
        return this.row;
    }

    public void setLabel(String label) {
        labelButton.setText(label);
    }

    public Function getColor() {
        return this.color;
    }
}
