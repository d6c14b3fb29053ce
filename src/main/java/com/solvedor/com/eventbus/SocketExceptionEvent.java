/*
 * Event holding one message string, set at construction and read back through getMessage.
 */
package com.solvedor.com.eventbus;

public class SocketExceptionEvent {

    private final String mMessage;

    public SocketExceptionEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
