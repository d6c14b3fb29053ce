/*
 * Opens the account settings screen; CLEAR_TOP removes the activities above an existing
 * MyAccountActivity instead of stacking another one. The current activity is not finished.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.MyAccountActivity;

public class OnSetPasswordEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, MyAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
