/*
 * Opens ChangePasswordActivity with extra_is_password_set set to false, then finishes the current
 * activity so that Back does not return to it.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.ChangePasswordActivity;

public class ShowSetPasswordEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        intent.putExtra("extra_is_password_set", false);
        activity.startActivity(intent);
        activity.finish();
    }
}
