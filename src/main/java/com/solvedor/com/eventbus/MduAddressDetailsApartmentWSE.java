/*
 * A WebServiceEvent subtype; its extras bundle goes straight to the base.
 */
package com.solvedor.com.eventbus;

import android.os.Bundle;

public class MduAddressDetailsApartmentWSE extends WebServiceEvent {

    public MduAddressDetailsApartmentWSE(Bundle extras) {
        super(extras);
    }
}
