package com.cyrovel.plot;

import java.io.Serializable;

/**
 * One calculator line: the formula, the x and y values it was evaluated with, the result and the
 * result text shown for it.
 */
public class CalcEntry implements Serializable {

    private final String formula;
    private final double xValue;
    private final double yValue;
    private final double result;
    private final String resultText;

    public CalcEntry(String formula, double xValue, double yValue, double result, String resultText) {
        this.formula = formula;
        this.xValue = xValue;
        this.yValue = yValue;
        this.result = result;
        this.resultText = resultText;
    }

    public String getFormula() {
        return formula;
    }

    public double getXValue() {
        return xValue;
    }

    public double getYValue() {
        return yValue;
    }

    public double getResult() {
        return result;
    }

    public String getResultText() {
        return resultText;
    }

    /**
     * The history list shows the formula.
     */
    @Override
    public String toString() {
        return formula;
    }
}
