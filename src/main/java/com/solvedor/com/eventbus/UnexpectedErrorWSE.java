/*
 * ErrorWebServiceEvent subtype that forwards its message string unchanged to the base class.
 */
package com.solvedor.com.eventbus;

public class UnexpectedErrorWSE extends ErrorWebServiceEvent {

    public UnexpectedErrorWSE(String errorMessage) {
        super(errorMessage);
    }
}
