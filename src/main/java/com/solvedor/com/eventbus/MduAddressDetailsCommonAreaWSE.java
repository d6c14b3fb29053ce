/*
 * Another WebServiceEvent subtype that hands its extras bundle unchanged to the base.
 */
package com.solvedor.com.eventbus;

import android.os.Bundle;

public class MduAddressDetailsCommonAreaWSE extends WebServiceEvent {

    public MduAddressDetailsCommonAreaWSE(Bundle extras) {
        super(extras);
    }
}
