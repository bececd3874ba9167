package com.cyrovel.plot;

/**
 * Checked failure of an evaluation (no root in an interval, no points found, a bad argument); the
 * message is shown to the user as it is.
 */
public class EvaluationException extends Exception {

    public EvaluationException(String message) {
        super(message);
    }
}
