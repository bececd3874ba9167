/*
 * Three constants, X, Y and BOTH, select one axis or both.
 */
package com.cyrovel.gui;

public enum Axis {
    X,
    Y,
    BOTH
}
