package com.solvedor.com.eventbus;

/**
 * Sticky event posted when a web service call fails.
 */
public abstract class ErrorWebServiceEvent {

    public final String mErrorMassage;

    protected ErrorWebServiceEvent(String errorMessage) {
        mErrorMassage = errorMessage;
    }
}
