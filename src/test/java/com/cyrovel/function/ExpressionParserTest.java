/*
 * Checks ExpressionParser from text to numbers: parsed expressions are evaluated at a given x, and
 * equations must come back as particular curve types whose values or points are checked. Bad input
 * must throw InvalidPartException with the localized reason inside its message. String resources
 * and the static angle unit are global, so they are set up before each test and restored after.
 */
package com.cyrovel.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyrovel.R;
import com.cyrovel.language.StringResources;
import com.cyrovel.plot.AppSettings;
import com.cyrovel.plot.ExpressionParser;
import com.cyrovel.plot.InvalidPartException;
import com.cyrovel.plot.Point2D;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parser and the expression tree, as the calculator uses them (parseExpression, then
 * evaluate(x, y, NaN, NaN)) and as the equation screen does (parseEquation).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionParserTest {

    private Context context;
    /**
     * A copy of the static setting the trigonometry test overwrites, put back in tearDown so later
     * tests see the original.
     */
    private int angleUnit;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // StringResources gets the test application's context before any parsing, and tearDown
        // takes it away again.
        StringResources.setContext(context);
        angleUnit = AppSettings.angleUnit;
    }

    @After
    public void tearDown() {
        AppSettings.angleUnit = angleUnit;
        StringResources.setContext(null);
    }

    /** Each row: text, x, expected value. */
    private static void assertValues(Object[][] rows) throws InvalidPartException {
        for (Object[] row : rows) {
            String text = (String) row[0];
            double expected = ((Number) row[2]).doubleValue();
            double value = ExpressionParser.parseExpression(text)
                    .evaluate(((Number) row[1]).doubleValue(), Double.NaN, Double.NaN, Double.NaN);
            // The tolerance is relative but never below 1e-4. For example, an expected
            // 6.02214179E23 allows about 6.0E19, and an expected 0.75 allows 1e-4.
            assertEquals(text, expected, value, 1e-4 * Math.max(1, Math.abs(expected)));
        }
    }

    @Test
    public void arithmeticFollowsPrecedenceAndLeftAssociativity() throws Exception {
        // -2^2 giving -4 shows unary minus binds looser than ^. 2^3^2 giving 64 is (2^3)^2, so ^
        // groups left. 2x at x=3 gives 6 through implicit multiplication.
        assertValues(new Object[][]{
                {"2+3*4", 0, 14}, {"8-3-1", 0, 4}, {"-2^2", 0, -4}, {"2^3^2", 0, 64},
                {"7%3", 0, 1}, {"5!", 0, 120}, {"2x", 3, 6}, {"na", 0, 6.02214179E23},
        });
    }

    @Test
    public void namedFunctions() throws Exception {
        // log and root take the base or degree first: log(2,8)=3, root(3,8)=2. C and P take k
        // before n: C(2,10)=45, P(2,10)=90. frac(-1.25)=-1.25-floor(-1.25)=0.75,
        // sum(1,5,k^2)=1+4+9+16+25=55, and fv(0.05,2,100)=100*1.05^2=110.25, whose inverse gives
        // pv 90.70.
        assertValues(new Object[][]{
                {"log(2,8)", 0, 3}, {"ln(e)", 0, 1}, {"root(3,8)", 0, 2}, {"sqrt(16)", 0, 4},
                {"abs(-2)", 0, 2}, {"floor(-1.5)", 0, -2}, {"ceil(1.2)", 0, 2}, {"round(2.5)", 0, 3},
                {"frac(-1.25)", 0, 0.75},
                {"sinh(1)", 0, 1.1752}, {"acosh(2)", 0, 1.3170}, {"tanh(1)", 0, 0.7616},
                {"asinh(1)", 0, 0.8814}, {"atanh(0.5)", 0, 0.5493},
                {"C(2,10)", 0, 45}, {"P(2,10)", 0, 90}, {"sum(1,5,k^2)", 0, 55},
                {"I(0,3,x)", 0, 4.5}, {"D(x^2)", 3, 6},
                {"pv(0.05,2,100)", 0, 90.70}, {"fv(0.05,2,100)", 0, 110.25},
        });
    }

    @Test
    public void trigonometryUsesTheAngleUnitSetting() throws Exception {
        AppSettings.angleUnit = 0; // degrees
        // israd marks its argument as radians, so sin(israd(pi/2)) is 1 under both settings, and
        // todeg(pi) is 180 under both.
        assertValues(new Object[][]{
                {"sin(90)", 0, 1}, {"asin(1)", 0, 90}, {"sin(israd(pi/2))", 0, 1},
                {"todeg(pi)", 0, 180}, {"torad(180)", 0, 3.1416},
        });
        AppSettings.angleUnit = 1; // radians
        assertValues(new Object[][]{
                {"sin(pi/2)", 0, 1}, {"asin(1)", 0, 1.5708}, {"sin(israd(pi/2))", 0, 1},
                {"todeg(pi)", 0, 180},
        });
    }

    @Test
    public void equationsBecomeTheirCurveKinds() throws Exception {
        // The bare expression is read as equal to zero, so both forms describe the same circle: at
        // x=1, 1+y^2=10 gives y=±3.
        for (String implicit : new String[]{"x^2+y^2=10", "x^2+y^2-10"}) {
            XYEquation circle = (XYEquation) ExpressionParser.parseEquation(implicit, null, null);
            assertTrue(implicit, circle instanceof ConstantLineCurve);
            // solved for y from the seed y: the branch nearest the seed
            assertEquals(implicit, 3, circle.evaluate(1, 2), 1e-9);
            assertEquals(implicit, -3, circle.evaluate(1, -2), 1e-9);
        }
        // A vertical line x=3 gives a StepInfinity, while y=x gives an ExplicitYCurve.
        assertTrue(ExpressionParser.parseEquation("x=3", null, null) instanceof StepInfinity);
        assertTrue(ExpressionParser.parseEquation("y=x", null, null) instanceof ExplicitYCurve);

        // For the parametric form, t=0 gives (cos 0, sin 0) = (1, 0).
        Point2D p = ((ConstantFunction) ExpressionParser.parseEquation("x=cos(t);y=sin(t)", null, null)).pointAt(0);
        assertEquals(1, p.getXCoord(), 1e-9);
        assertEquals(0, p.getYCoord(), 1e-9);
        // For polar r=2, the angle pi/2 gives (2cos, 2sin) = (0, 2).
        Point2D q = ((ConstantFunction) ExpressionParser.parseEquation("r=2", null, null)).pointAt(Math.PI / 2);
        assertEquals(0, q.getXCoord(), 1e-9);
        assertEquals(2, q.getYCoord(), 1e-9);

        // In a list, f(1) stands for the first row at the same x, so row two at x=2 is 2+1=3.
        Equation[] lines = ExpressionParser.parseEquations(new String[]{"y=x", "f(1)+1"}, null);
        assertEquals(3, ((XYEquation) lines[1]).evaluate(2, 0), 1e-9);
    }

    @Test
    public void malformedInputIsReported() {
        // Each row holds an input and a localized fragment its message must contain. The last row
        // also expects the bad token in quotes.
        String[][] rows = {
                {"x=x", context.getString(R.string.rightTermCannotContainX)},
                {"sin(x", context.getString(R.string.invalidBrackets)},
                {"x=1+2+3;", context.getString(R.string.parametricEquationsFormError)},
                {"y=1.2.3x", context.getString(R.string.invalidPart) + " \"1.2.3\""},
        };
        for (String[] row : rows) {
            try {
                ExpressionParser.parseEquation(row[0], null, null);
                // fail throws an AssertionError, which the catch below does not take, so an input
                // that parses ends the test.
                fail(row[0] + " parsed");
            } catch (InvalidPartException e) {
                assertTrue(row[0] + ": " + e.getMessage(), e.getMessage().contains(row[1]));
            }
        }
    }
}
