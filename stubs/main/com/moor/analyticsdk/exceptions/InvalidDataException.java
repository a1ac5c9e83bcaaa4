package com.moor.analyticsdk.exceptions;

/**
 * Stand-in for the analytics SDK's checked exception (com.moor.analyticsdk), which no registry
 * serves: thrown by {@link com.moor.analyticsdk.AnalyticManager#track} on an event it refuses.
 */
public class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }
}
