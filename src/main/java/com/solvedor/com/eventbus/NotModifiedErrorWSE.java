/*
 * ErrorWebServiceEvent subtype that carries no message; it passes null to the base.
 */
package com.solvedor.com.eventbus;

public class NotModifiedErrorWSE extends ErrorWebServiceEvent {

    public NotModifiedErrorWSE() {
        super(null);
    }
}
