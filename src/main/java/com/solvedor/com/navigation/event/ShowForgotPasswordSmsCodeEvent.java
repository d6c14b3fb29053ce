/*
 * Opens the screen for entering the forgot-password SMS code; no extras are passed and the current
 * activity stays on the back stack.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.activity.settings.ForgotPasswordSmsCodeActivity;

public class ShowForgotPasswordSmsCodeEvent implements NavigationEvent<FragmentActivity> {

    @Override
    public void navigate(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, ForgotPasswordSmsCodeActivity.class));
    }
}
