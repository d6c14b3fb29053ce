/*
 * Passes its extras Bundle straight to WebServiceEvent; it adds nothing else.
 */
package com.solvedor.com.eventbus;

import android.os.Bundle;

public class InitializeWSE extends WebServiceEvent {

    public InitializeWSE(Bundle extras) {
        super(extras);
    }
}
