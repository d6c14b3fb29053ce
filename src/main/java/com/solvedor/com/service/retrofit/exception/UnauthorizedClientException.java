/*
 * An unchecked exception with either a fixed default text about missing authorization or a message
 * supplied by the caller.
 */
package com.solvedor.com.service.retrofit.exception;

public class UnauthorizedClientException extends RuntimeException {

    private static final String MESSAGE = "This app should be authorized before using";

    public UnauthorizedClientException() {
        super(MESSAGE);
    }

    public UnauthorizedClientException(String message) {
        super(message);
    }
}
