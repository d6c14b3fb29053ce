/*
 * Signals that SMS retrieval timed out before a message arrived.
 */
package com.solvedor.com.handler.sms;

public class SmsTimeoutException extends RuntimeException {

    public SmsTimeoutException() {
        super("");
    }
}
