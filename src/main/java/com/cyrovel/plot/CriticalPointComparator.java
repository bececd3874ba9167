package com.cyrovel.plot;

import java.util.Comparator;

/**
 * Orders critical points by x, left to right.
 */
public class CriticalPointComparator implements Comparator {

    public static final CriticalPointComparator comparator = new CriticalPointComparator();

    @Override
    public int compare(Object a, Object b) {
        return Double.compare(((CriticalPoint) a).getX(), ((CriticalPoint) b).getX());
    }
}
