/*
 * Passes its extras Bundle straight to WebServiceEvent; it adds nothing else.
 */
package com.solvedor.com.eventbus;

import android.os.Bundle;

public class CommonWSE extends WebServiceEvent {

    public CommonWSE(Bundle extras) {
        super(extras);
    }
}
