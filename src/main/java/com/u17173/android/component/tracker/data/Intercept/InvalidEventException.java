package com.u17173.android.component.tracker.data.Intercept;

/**
 * invalid event exception
 */
public class InvalidEventException extends RuntimeException {
}
