/*
 * After a password change, shows the success toast, unsubscribes all FayeService subscriptions for
 * the activity, and then logs the user out through UserHelper.
 */
package com.solvedor.com.navigation.event;

import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.service.faye.FayeService;

public class OnChangePasswordEvent implements NavigationEvent<BaseAppCompatActivity> {

    @Override
    public void navigate(BaseAppCompatActivity activity) {
        activity.showToast(activity.getAppString("password_update_success"));
        FayeService.unsubscribeAll(activity);
        UserHelper.getInstance().logout(activity);
    }
}
