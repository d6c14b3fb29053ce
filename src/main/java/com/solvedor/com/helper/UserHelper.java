/*
 * Tracks whether logout already ran and tears down all per-user state. The user object is saved
 * and loaded through SerializationHelper under a fixed key. logout(Context) runs once until
 * loggedIn resets the flag; it clears notifications, badge, auth token, Faye subscriptions,
 * database, settings, high-accuracy location and repositories, sends stop commands to
 * FollowMeService and HelpMeService, and, when called from an Activity other than AuthActivity,
 * restarts AuthActivity in a new task.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.User;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.HelpMeService;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.HomeUsersRepository;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.repositories.MdusRepository;

/**
 * Helper class for holding info about current user's authentication state.
 */
public class UserHelper {
    private static UserHelper instance;
    /**
     * Set by the first logout(Context) call and cleared only by loggedIn, so repeated logout calls
     * clear data once.
     */
    private boolean isLoggedOut;

    private UserHelper() {
    }

    public static UserHelper getInstance() {
        if (instance == null) {
            instance = new UserHelper();
        }
        return instance;
    }

    public void saveUser(User user) {
        SerializationHelper.getInstance().serialize("serial_key.user", user);
    }

    public User fetchUser() {
        return (User) SerializationHelper.getInstance().deserialize("serial_key.user");
    }

    public void loggedIn() {
        isLoggedOut = false;
    }

    public void logout(Context context) {
        if (!isLoggedOut) {
            isLoggedOut = true;
            // Navigation needs an Activity because navigateToLoginActivity casts the context and
            // finishes it; it is skipped on AuthActivity, which is already the login screen.
            logout(context, context instanceof Activity && !(context instanceof AuthActivity));
        }
    }

    /**
     * This overload neither checks nor sets the flag, so each call clears all data again.
     */
    public void logout(Context context, boolean navigateToLogin) {
        clearAllData(context);

        if (navigateToLogin) {
            navigateToLoginActivity(context);
        }
    }

    private void navigateToLoginActivity(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so back navigation cannot return to
        // screens of the logged-out user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        ((Activity) context).finish();
    }

    public void clearAllData(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();

        BadgeCountHelper.setBadgeCount(BadgeCountHelper.NO_BADGE);

        AuthTokenHelper.getInstance().clearAuthToken();

        FayeService.unsubscribeAll(SftyApplication.getAppContext());

        DatabaseManager dbM = new DatabaseManager();
        dbM.getHelper().clearAllData();

        SettingsStorageHelper.clearAll();

        // Built with a null second argument only to switch off high-accuracy location.
        LocationHelper locationHelper = new LocationHelper(context, null);
        locationHelper.offHighAccuracy();

        DevicesRepository.terminate();
        FollowMeSessionsRepository.terminate();
        HomesRepository.terminate();
        HomeUsersRepository.terminate();
        MdusRepository.terminate();

        // Both services receive their commands through startService, so they act after this method
        // has returned.
        Intent followMeIntent = new Intent(context, FollowMeService.class);
        followMeIntent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_STOP_TIMER);
        context.startService(followMeIntent);

        Intent helpMeIntent = new Intent(context, HelpMeService.class);
        helpMeIntent.putExtra("extra_help_me_service_command", HelpMeService.CMD_USER_LOGOUT);
        context.startService(helpMeIntent);
    }
}
