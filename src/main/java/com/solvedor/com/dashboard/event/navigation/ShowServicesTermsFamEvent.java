/*
 * Navigation event that opens FamAgreementActivity for one home, passing the home id, an agreement
 * id and the agreement URL as three intent extras.
 */
package com.solvedor.com.dashboard.event.navigation;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.FamAgreementActivity;
import com.solvedor.com.navigation.event.NavigationEvent;

public class ShowServicesTermsFamEvent implements NavigationEvent<FragmentActivity> {

    private final int homeId;
    private final int agreementId;
    private final String agreementUrl;

    public ShowServicesTermsFamEvent(int homeId, int agreementId, String agreementUrl) {
        this.homeId = homeId;
        this.agreementId = agreementId;
        this.agreementUrl = agreementUrl;
    }

    @Override
    public void navigate(FragmentActivity object) {
        Intent intent = new Intent(object, FamAgreementActivity.class);
        intent.putExtra("extra_home_id", homeId);
        intent.putExtra("extra_agreement_id", agreementId);
        // The URL is put as a String extra, and putExtra also accepts null if the constructor
        // received null.
        intent.putExtra("extra_agreement_url", agreementUrl);
        object.startActivity(intent);
    }
}
