/*
 * Evaluates the typed formula at the x and y values from the input fields, shows the formatted
 * result and records each successful calculation in HistoryStore. calculate reads the fields,
 * hands them to calculateEqnInternal, which parses the text as a plain expression or an equation
 * and picks how to evaluate it, and writes the result back through applyResult. State is restored
 * in onResume from a CalcEntry in the launching intent or, failing that, from FileStorage, and
 * onPause writes the current entry and the history back out. The custom keyboard and, in
 * full-screen mode, token-wise autocompletion serve the formula field.
 */
package com.cyrovel.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.cyrovel.R;
import com.cyrovel.function.ConstantFunction;
import com.cyrovel.function.ConstantLineCurve;
import com.cyrovel.function.Equation;
import com.cyrovel.function.ExplicitYCurve;
import com.cyrovel.function.Function;
import com.cyrovel.function.StepInfinity;
import com.cyrovel.function.TVariable;
import com.cyrovel.function.UVariable;
import com.cyrovel.function.VariableX;
import com.cyrovel.function.VariableY;
import com.cyrovel.function.XYEquation;
import com.cyrovel.gui.CustomKeyboard;
import com.cyrovel.gui.views.ExpressionTokenizer;
import com.cyrovel.language.StringResources;
import com.cyrovel.math.Expressions;
import com.cyrovel.math.Numerics;
import com.cyrovel.math.TextUtils2;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.CalcEntry;
import com.cyrovel.plot.EvaluationException;
import com.cyrovel.plot.ExpressionParser;
import com.cyrovel.plot.FileStorage;
import com.cyrovel.plot.HistoryStore;

import org.jetbrains.annotations.NotNull;

public class CalculatorActivity extends InterstitialAdActivity {

    /**
     * Completion templates offered in the formula field; they are attached only when
     * AppSettings.fullScreen is set.
     */
    public static final String[] suggestions = {
            "+", "-", "*", "/()", "^()", "sqrt(x)",
            "root(3, x)", "exp(x)", "log(x)", "ln(x)", "log(2, x)", "*10^()",
            "()", "sqrt()", "root(3, x)", "exp()", "log()", "ln()",
            "sin(x)", "cos(x)", "tan(x)", "asin(x)", "acos(x)", "atan(x)",
            "sinh(x)", "cosh(x)", "tanh(x)", "asinh(x)", "acosh(x)", "atanh(x)",
            "cot(x)", "sec(x)", "csc(x)", "isDeg(x)", "isRad(x)", "toDeg(x)", "toRad(x)",
            "x=tsin(t);y=tcos(t)",
            "abs()", "floor()", "ceil()", "frac()", "rnd", "%", "!",
            "P(2, 10)", "C(2, 10)",
            "D(x)", "I(0,3,x)",
            "f(1)", "sum(1,5,k^2)",
            "PV(i,t,x)", "FV(i,t,x)",
            "pi", "e", "Na", "q", "h", "F", "G", "p", "m"
    };
    private CustomKeyboard keyboard;
    private MultiAutoCompleteTextView formulaField;
    private TextView resultField;
    private EditText xValueField;
    private EditText yValueField;
    /**
     * Last numeric result shown; it becomes NaN after a failed calculation and is copied into
     * saved and history entries by buildEntry.
     */
    private double result = 0;

    /**
     * Only checks inputs when the result is NaN: for each variable type found in the formula it
     * throws if the matching argument is NaN, with t checked against xArg and u against yArg. The
     * message reuses the invalidX string with every lowercase 'x' replaced by the variable's
     * letter.
     */
    protected static void checkInputs(double result, Function eqn, double xArg, double yArg)
            throws EvaluationException {
        if (Double.isNaN(result)) {
            if (eqn.containsType(VariableX.class)) {
                if (Double.isNaN(xArg))
                    throw new EvaluationException(StringResources.getString(R.string.invalidX));
            }
            if (eqn.containsType(VariableY.class)) {
                if (Double.isNaN(yArg))
                    throw new EvaluationException(StringResources.getString(R.string.invalidX).replace('x', 'y'));
            }
            if (eqn.containsType(TVariable.class)) {
                if (Double.isNaN(xArg)) {
                    throw new EvaluationException(StringResources.getString(R.string.invalidX).replace('x', 't'));
                }
            }
            if (eqn.containsType(UVariable.class)) {
                if (Double.isNaN(yArg)) {
                    throw new EvaluationException(StringResources.getString(R.string.invalidX).replace('x', 'u'));
                }
            }
        }
    }

    @NotNull
    private Pair<Double, String> calculateEqnInternal(
            String eqnStr, double xArg, double yArg, double xMin, double yMax)
            throws EvaluationException {
        // Stays NaN with an empty text when the formula is blank, since the parsing block is
        // skipped.
        double result = Double.NaN;
        String resultStr = "";
        try {
            // High precision is switched on for this evaluation only; the finally block turns it
            // off again even when parsing or evaluation throws.
            AppSettings.setHighPrecision(true);
            if (!TextUtils2.isBlank(eqnStr)) {
                String resultPrefix;
                boolean isNumeric = true;
                // A formula without '=' is treated as a plain expression and evaluated at (xArg,
                // yArg).
                if (eqnStr.indexOf('=') < 0) {
                    Function eqn = ExpressionParser.parseExpression(eqnStr);
                    result = eqn.evaluate(xArg, yArg, Double.NaN, Double.NaN);
                    checkInputs(result, eqn, xArg, yArg);
                    resultPrefix = "";
                } else {
                    // With '=' the parsed equation's subtype decides the evaluation and the "x="
                    // or "y=" prefix placed before the number.
                    Equation equation = ExpressionParser.parseEquation(eqnStr, null, null);
                    if (equation instanceof StepInfinity) {
                        result = equation.getFunction().evaluate(xArg, yArg, Double.NaN, Double.NaN);
                        resultPrefix = "x=";
                    } else if (equation instanceof ExplicitYCurve) {
                        result = equation.getFunction().evaluate(xArg, yArg, Double.NaN, Double.NaN);
                        resultPrefix = "y=";
                    } else if (equation instanceof ConstantLineCurve) {
                        // When the function uses x but not y, it solves for x by refining a root
                        // starting from xMin (passed 20 and 0); otherwise it evaluates the
                        // equation at xArg and yMax and labels the value y.
                        if (!equation.getFunction().containsType(VariableY.class)
                                && equation.getFunction().containsType(VariableX.class)) {
                            result = Numerics.refineRoot(equation.getFunction(), xMin, 20, 0);
                            resultPrefix = "x=";
                        } else {
                            result = ((XYEquation) equation).evaluate(xArg, yMax);
                            resultPrefix = "y=";
                        }
                    } else if (equation instanceof ConstantFunction) {
                        // This branch yields the string form of a point rather than a number, so
                        // the numeric formatting below is skipped.
                        isNumeric = false;
                        resultStr = ((ConstantFunction) equation).pointAt(xArg).toString();
                        resultPrefix = "";
                    } else {
                        // Unrecognised equation kinds are rejected; the catch-all below re-wraps
                        // this with the error prefix.
                        throw new EvaluationException("Invalid equation");
                    }

                    checkInputs(result, equation.getFunction(), xArg, yArg);
                }

                if (isNumeric) {
                    resultStr = resultPrefix + Expressions.format(result, AppSettings.roundResults);
                } else {
                    resultStr = resultPrefix + resultStr;
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw new EvaluationException(
                    StringResources.getString(R.string.error)
                            + ": " + StringResources.getString(R.string.invalidX));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new EvaluationException(
                    StringResources.getString(R.string.error) + ": " + ex.getMessage());
        } finally {
            AppSettings.setHighPrecision(false);
        }
        return new Pair<>(result, resultStr);
    }

    private void setResult(double result) {
        this.result = result;
    }

    private void applyResult(Pair<Double, String> result) {
        setResult(result.first);
        setResultText(result.second);
    }

    /**
     * A null entry, such as when nothing was saved, leaves the fields as they are.
     */
    private void loadEquation(CalcEntry eqn) {
        if (eqn != null) {
            setXValueText(eqn.getXValue());
            setFormulaText(eqn.getFormula());
            setYValueText(eqn.getYValue());
            setResult(eqn.getResult());
            setResultText(eqn.getResultText());
        }
    }

    // Result
    private void setResultText(String result) {
        resultField.setText(result);
    }

    private void setXValueText(double x) {
        xValueField.setText(Expressions.formatDecimal(x));
    }

    private void setFormulaText(String formulaText) {
        formulaField.setText(formulaText);
    }

    private void setYValueText(double y) {
        yValueField.setText(Expressions.formatDecimal(y));
    }

    private void updateYLabel() {
        // Builds the y label from the x label string by replacing every lowercase 'x' with 'y', so
        // only one string resource is needed.
        CharSequence xText = getText(R.string.xValue);
        if (xText != null) {
            TextView yLabel = (TextView) findViewById(R.id.yValueLabel);
            yLabel.setText(xText.toString().replace('x', 'y'));
        }
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        // An entry handed over by the history screen takes priority; without it the last state
        // saved by onPause is restored. While the current intent keeps the extra, each resume
        // reloads that entry.
        if (intent != null && intent.hasExtra("CalcEqn")) {
            loadEquation((CalcEntry) intent.getSerializableExtra("CalcEqn"));
        } else {
            CalcEntry calcEntry = FileStorage.loadCalculator(this);
            loadEquation(calcEntry);
        }
    }

    private void focusFormula() {
        if (formulaField != null) {
            formulaField.requestFocus();
            keyboard.showKeyboard(formulaField);
        }
    }

    private String getResultText() {
        return resultField.getText().toString();
    }

    private double getXValue() {
        // Throws NumberFormatException when the field is empty or not a number; calculate and
        // onPause both catch this.
        return Double.parseDouble(xValueField.getText().toString());
    }

    private double getYValue() {
        return Double.parseDouble(yValueField.getText().toString());
    }

    private double getXArg() {
        return getXValue();
    }

    private double getYArg() {
        return getYValue();
    }

    private String getFormulaText() {
        return formulaField.getText().toString();
    }

    public void calculate() {
        try {
            // The x and y values are passed twice, once as the evaluation point and once as xMin
            // and yMax, because getXArg and getYArg return the same parsed values. For example
            // x=2, y=5 gives xArg=2, yArg=5, xMin=2, yMax=5.
            Pair<Double, String> calcResult = calculateEqnInternal(getFormulaText(), getXValue(), getYValue(), getXArg(), getYArg());
            applyResult(calcResult);
            HistoryStore calcEqnHistory = HistoryStore.getInstance(this);
            // History gets an entry only when evaluation succeeded, after applyResult so the entry
            // holds the new result and text.
            calcEqnHistory.add(buildEntry());
        } catch (Exception e) {
            // On failure the exception message is shown in place of the result and the stored
            // result becomes NaN; nothing is added to history.
            Pair<Double, String> calcResult = new Pair<>(Double.NaN, e.getMessage());
            Log.d("calculateException", e.getMessage(), e);
            applyResult(calcResult);
        }
    }

    public void exec() {
        calculate();
    }

    /**
     * These overloads run the same calculation from handlers that receive a MenuItem or a View.
     */
    public void calculate(MenuItem menuItem) {
        calculate();
    }

    public void calculate(View view) {
        calculate();
    }

    // Layout
    @Override
    protected int getLayoutResource() {
        return R.layout.calculator;
    }

    // Data
    public double getResult() {
        return result;
    }

    public CalcEntry buildEntry() {

        // Parses the x and y fields, so it throws NumberFormatException when either is empty or
        // non-numeric.
        return new CalcEntry(getFormulaText(), getXValue(), getYValue(), getResult(), getResultText());
    }

    @Override
    public void onBackPressed() {
        // Back first closes the custom keyboard if it is showing and only leaves the screen on a
        // second press.
        if (keyboard != null && keyboard.isShown()) {
            keyboard.hideKeyboard(null);
        } else {
            super.onBackPressed();
        }
    }

    // Events
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup GUI
        formulaField = (MultiAutoCompleteTextView) findViewById(R.id.formulaField);
        resultField = (TextView) findViewById(R.id.resultField);
        xValueField = (EditText) findViewById(R.id.xValue);
        yValueField = (EditText) findViewById(R.id.yValue);

        if (AppSettings.fullScreen) {
            // The tokenizer splits the formula so each suggestion completes the current token
            // instead of replacing the whole text.
            formulaField.setThreshold(0);
            formulaField.setTokenizer(new ExpressionTokenizer());
            ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.listitem, suggestions);
            formulaField.setAdapter(adapter);
        }
        updateYLabel();

        // Keyboard
        keyboard = new CustomKeyboard(this, "CALC", R.id.keyboard, R.xml.mathkeyboard);
        // The custom keyboard is attached to the formula field and opened on it straight away by
        // focusFormula.
        keyboard.attachById(R.id.formulaField);
        focusFormula();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.calculatormenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed so loadFromIntent and later resumes read this new intent rather than
        // the one that first started the activity.
        setIntent(intent);
        loadFromIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            FileStorage.saveCalculator(buildEntry(), this);
        } catch (NumberFormatException e) {
            // an empty or non-numeric x or y value keeps the state saved last
        }
        HistoryStore calcEqnHistory = HistoryStore.getInstance(this);
        // History is persisted here even if saving the calculator state was skipped above.
        calcEqnHistory.save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFromIntent();
    }

    public void openHistory(MenuItem menuItem) {
        // Calculates first so the current formula is in the history before the list opens.
        calculate();
        Intent intent = new Intent(this, CalcHistoryActivity.class);
        startActivity(intent);
    }

}
