/*
 * Passes its extras Bundle straight to WebServiceEvent; it adds nothing else.
 */
package com.solvedor.com.eventbus;

import android.os.Bundle;

public class CountriesWSE extends WebServiceEvent {

    public CountriesWSE(Bundle extras) {
        super(extras);
    }
}
