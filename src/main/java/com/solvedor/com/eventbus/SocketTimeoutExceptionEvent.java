/*
 * Same shape as the socket exception event: one final message, exposed by getMessage.
 */
package com.solvedor.com.eventbus;

public class SocketTimeoutExceptionEvent {

    private final String mMessage;

    public SocketTimeoutExceptionEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
