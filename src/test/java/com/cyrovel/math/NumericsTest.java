package com.cyrovel.math;

import org.junit.Test;

/** The pause between fling steps: a release in the same millisecond as the last drag gives 0. */
public class NumericsTest {
    @Test(timeout = 5000)
    public void sleepOfZeroMillisecondsReturns() {
        Numerics.sleep(0);
    }
}
