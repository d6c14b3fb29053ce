package com.solvedor.com.eventbus;

/**
 * The server answered with an error; mRequestKey is the key of the failed request, or
 * Integer.MIN_VALUE when there is none.
 */
public class ResponseErrorWSE extends ErrorWebServiceEvent {

    public final int mRequestKey;

    public ResponseErrorWSE(String errorMessage) {
        this(errorMessage, Integer.MIN_VALUE);
    }

    public ResponseErrorWSE(String errorMessage, int requestKey) {
        super(errorMessage);
        mRequestKey = requestKey;
    }
}
