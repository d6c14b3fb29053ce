/*
 * Starts TutorialActivity, passing whether this is the registration flow as the boolean extra
 * extra_is_registration_flow; the no-argument constructor sets it to false.
 */
package com.solvedor.com.auth.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.tutorial.TutorialActivity;

public class ShowTutorialEvent implements NavigationEvent<FragmentActivity> {
    private final boolean isRegistrationFlow;

    public ShowTutorialEvent() {
        this.isRegistrationFlow = false;
    }

    public ShowTutorialEvent(boolean isRegistrationFlow) {
        this.isRegistrationFlow = isRegistrationFlow;
    }

    @Override
    public void navigate(final FragmentActivity activity) {
        Intent intent = new Intent(activity, TutorialActivity.class);
        intent.putExtra("extra_is_registration_flow", isRegistrationFlow);
        activity.startActivity(intent);

        // Only in the registration flow is the calling activity finished; otherwise it stays
        // beneath the tutorial.
        if (isRegistrationFlow) {
            activity.finish();
        }
    }
}
