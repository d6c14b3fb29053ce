/*
 * ErrorWebServiceEvent subtype whose message is passed unchanged to the base class.
 */
package com.solvedor.com.eventbus;

public class NetworkErrorWSE extends ErrorWebServiceEvent {

    public NetworkErrorWSE(String errorMessage) {
        super(errorMessage);
    }
}
