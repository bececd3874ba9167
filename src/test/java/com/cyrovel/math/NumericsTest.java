package com.cyrovel.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pause between fling steps: a release in the same millisecond as the last drag gives 0. */
public class NumericsTest {
    @Test(timeout = 5000)
    public void sleepOfZeroMillisecondsReturns() {
        Numerics.sleep(0);
    }

    @Test(timeout = 5000)
    public void factorialOfANumberBeyondTheIntRangeIsInfinite() {
        assertEquals(Double.POSITIVE_INFINITY, Numerics.factorial(3e9), 0);
    }
}
