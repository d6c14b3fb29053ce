/*
 * Auth failure error event; it always carries a null error message.
 */
package com.solvedor.com.eventbus;

public class AuthErrorWSE extends ErrorWebServiceEvent {

    public AuthErrorWSE() {
        super(null);
    }
}
