/*
 * Runs the launch sequence from the splash screen to the first real screen. onCreate first checks
 * the network, then starts web initialization and the location permission request. The sequence
 * goes on only when both finish: the KEY_ON_INITIALIZE response sets mInitialized, and a
 * permission runnable sets mIsPermissionChecked, and either one may call navigateNext first. After
 * that come a version check, a GPS check, and then either a password-reset deep link or a
 * user-info fetch. The KEY_ON_USER_INFO response then picks the alarm, dashboard or auth screen.
 */
package com.solvedor.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.auth.activity.ResetPasswordActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.eventbus.InitializeWSE;
import com.solvedor.com.helper.ActualAppVersionChecker;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.BuildConfigHelper;
import com.solvedor.com.helper.GoogleServicesHelper;
import com.solvedor.com.helper.GpsChecker;
import com.solvedor.com.helper.GradientTextUtils;
import com.solvedor.com.helper.NetworkChecker;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.service.BatteryService;
import com.solvedor.com.service.HeadsetPlugService;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.location.LocationService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.InitializeWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.UserResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each navigate method finishes this activity, so it is left behind once any next screen starts.
 */
public class SplashActivity extends BaseAppCompatActivity {
    /**
     * Key looked up in mLocalizedStrings for the alert shown when no local user can be found.
     */
    public static final String NO_CURRENT_USER_LOCALIZED_KEY = "user_id_is_not_found";

    /**
     * checking user's attempts (limitation)
     */
    private static final int MAX_ATTEMPT_GET_USER = 5;

    /**
     * for deep link validation
     */
    public static final int MINIMUM_NUMBER_OF_SEGMENTS = 3;
    /**
     * With a path such as /reset/abc/42 the segments are ["reset","abc","42"], so the token is
     * "abc" and the organization id is "42". Fewer than three segments skips the reset screen.
     */
    public static final int ORGANIZATION_ID_SEGMENT_INDEX = 2;
    public static final int TOKEN_SEGMENT_INDEX = 1;

    /**
     * Set only by the KEY_ON_INITIALIZE response. navigateNext does nothing until this and
     * mIsPermissionChecked are both true.
     */
    private boolean mInitialized;
    /**
     * Set to true only by mRunnableWithoutLocation, and only when Google Play services are
     * available. Without them navigateNext never moves on.
     */
    private boolean mIsPermissionChecked = false;
    /**
     * Counts the user-info refetches made by checkCurrentUser when no local user is stored. It is
     * never reset.
     */
    private int mCurrentAttemptGetUser = 0;
    private Uri mDeepLink = null;
    /**
     * Starts the services that don't need the location permission, marks the permission step as
     * done and tries to move on.
     */
    private Runnable mRunnableWithoutLocation = () -> {
        startBatteryService();
        startFayeService();
        if (GoogleServicesHelper.isGooglePlayServicesAvailable(SplashActivity.this)) {
            mIsPermissionChecked = true;
            navigateNext();
        }
    };
    /**
     * Used when location may be used, so the location service starts before the remaining
     * services.
     */
    private Runnable mRunnableAllServices = () -> {
        startLocationService();
        mRunnableWithoutLocation.run();
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying this flag closes the splash at once, before any settings are written
        // or services started.
        boolean goExit = getIntent().getBooleanExtra("extra_exit", false);
        if (goExit) {
            finish();
            return;
        }

        SettingsStorageHelper.setDeviceRebooted(false);
        SettingsStorageHelper.setJustLaunched(true);
        startHeadsetPlugService();
        // Clears the window's own background so only the layout's views draw.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_splash);

        // This flavor shows the logo and a gradient title, and the other flavors show the single
        // splash image.
        if (BuildConfigHelper.isFlavorGet()) {
            GradientTextUtils.drawGradient(this, R.id.activity_splash_title);
            findViewById(R.id.activity_splash_image_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_splash_title).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_splash_image).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_splash_image_logo).setVisibility(View.GONE);
            findViewById(R.id.activity_splash_title).setVisibility(View.GONE);
            findViewById(R.id.activity_splash_image).setVisibility(View.VISIBLE);
        }

        // Pixate is not set up on resume here. initPixate runs once KEY_ON_INITIALIZE arrives.
        mUsePixateOnResume = false;
        // Kept until after the GPS check, where a non-null link sends the user to the
        // reset-password flow.
        mDeepLink = getIntent().getData();

        new NetworkChecker().checkNetworkConnection(SplashActivity.this, () -> {
            InitializeWebHelper.initialize();
            InitializeWebHelper.fetchCountries();
            // Runtime permissions only exist from API 23, so on older versions every service
            // starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Services start here only when this call returns true. Otherwise they start from
                // onPermissionGranted or onPermissionDenied.
                if (AppPermissionsHelper.askPermissionWithoutRationale(SplashActivity.this,
                        AppPermissionsHelper.PERMISSION_LOCATION[0],
                        AppPermissionsHelper.PERMISSION_LOCATION[1])) {
                    mRunnableAllServices.run();
                }
            } else {
                mRunnableAllServices.run();
            }
        });
    }

    @Override
    public void onResponse(final int requestCode, final Bundle responseData) {
        super.onResponse(requestCode, responseData);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_USER_INFO: {
                // The user is read from the response, but the decision below also needs the
                // locally stored user.
                UserResponse userReponse = (UserResponse) responseData.getSerializable("extra_response");
                if (userReponse != null) {
                    User user = userReponse.getUser();

                    // proceed only once a current user is stored locally
                    if (checkCurrentUser()) {
                        // A user with an alarm id goes to the alarm screen even when auto-login is
                        // allowed.
                        if (user.getAlarmId() != null) {
                            navigateToAlarmActivity();
                        } else if (user.isAllowAutoLogin()) {
                            navigateToMainActivity();
                        } else {
                            navigateToAuthActivity();
                        }
                    }
                }
            }
            break;
            case WebServiceConstants.KEY_ON_INITIALIZE: {
                // This is one of the two conditions navigateNext waits for.
                mInitialized = true;
                initPixate();
                navigateNext();
            }
            break;
            default: {
                //no such case
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentConstants.REQUEST_CODE_GPS_SETTINGS: {
                // Both enabling GPS and backing out of the settings continue. This path skips the
                // deep-link check done in checkGpsEnabled.
                if ((resultCode == Activity.RESULT_OK) || (resultCode == Activity.RESULT_CANCELED)) {
                    navigateTo();
                }
            }
            break;
            default: {
                //no such case
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        Log.w("SplashActivity", "Permission granted " + AppPermissionsHelper.getRationale(requestCode));
        switch (requestCode) {
            // Only the location request starts the location service. Every grant or denial still
            // starts the remaining services.
            case AppPermissionsHelper.REQUEST_CODE_LOCATION:
                startLocationService();
                break;
        }
        mRunnableWithoutLocation.run();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        Log.w("SplashActivity", "Permission denied " + AppPermissionsHelper.getRationale(requestCode));
        mRunnableWithoutLocation.run();
    }

    /**
     * A sticky subscriber also gets an event posted before it registered. Removing the event
     * afterwards stops it being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWebServiceEvent(final InitializeWSE wse) {
        if (wse.mExtras != null && wse.mExtras.containsKey("extra_response_type")) {
            final int responseType = wse.mExtras.getInt("extra_response_type", -1);
            // An event without a usable response type is still removed but not handled.
            if (responseType != -1) {
                onCheckResponse(responseType, wse.mExtras);
            }
        }
        EventBus.getDefault().removeStickyEvent(wse);
    }

    @Override
    protected void onResponseAuthError() {
        // Only hides the action-bar progress, so an auth error leaves the user on the splash
        // screen.
        dismissProgressBarInActionBar();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private methods
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private void checkGpsEnabled() {
        // The callback runs once the GPS check lets the flow continue. A deep link takes priority
        // over the normal sign-in path.
        GpsChecker.isGpsEnabled(this, () -> {
            if (mDeepLink != null) {
                navigateToResetPasswordActivity();
            } else {
                navigateTo();
            }
        });
    }

    private void startLocationService() {
        SharedPreferences prefs = getSharedPreferences("com.sfty.preferences",
                Context.MODE_PRIVATE);
        // Turns off location hide mode in the shared preferences before the service starts.
        prefs.edit()
            .putBoolean("sfty.property.location_hide_mode", false)
            .apply();
        final Intent intent = new Intent(SplashActivity.this, LocationService.class);
        startService(intent);
    }

    private void startHeadsetPlugService() {
        // the intent is built but the service is not started
        Intent intent = new Intent(SplashActivity.this, HeadsetPlugService.class);
    }

    private void startBatteryService() {
        final Intent intent = new Intent(SplashActivity.this, BatteryService.class);
        startService(intent);
    }

    private void startFayeService() {
        final Intent intent = new Intent(SplashActivity.this, FayeService.class);
        startService(intent);
    }

    /**
     * Called from both the initialize response and the permission runnables. Whichever comes
     * second passes the check and starts the version check.
     */
    private void navigateNext() {
        if (mInitialized && mIsPermissionChecked) {
            new ActualAppVersionChecker().check(SplashActivity.this, this::checkGpsEnabled);
        }
    }

    /**
     * Navigates to next activity
     */
    private void navigateTo() {
        if (AuthTokenHelper.getInstance().isAuthorized()) {
            // The answer comes back as KEY_ON_USER_INFO in onResponse.
            UserWebHelper.fetchUserInfo();
        } else {
            navigateToAuthActivity();
        }
    }

    private void navigateToAuthActivity() {
        startActivity(new Intent(this, AuthActivity.class));

        finish();
    }

    /**
     * Navigates to main activity.
     */
    private void navigateToMainActivity() {
        final Intent intent = new Intent(this, DashboardActivity.class);
        // Extras from the launching intent are passed on, so the dashboard gets the same payload
        // the splash was started with.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    private void navigateToAlarmActivity() {
        final Intent intent = new Intent(this, AlarmActivity.class);
        // Tells the alarm screen it is being opened from launch.
        intent.putExtra("extra_alarm_start_mode", true);

        startActivity(intent);
        finish();
    }

    /**
     * Navigates to reset password activity.
     */
    private void navigateToResetPasswordActivity() {
        List<String> segments = mDeepLink.getPathSegments();
        if (segments.size() >= MINIMUM_NUMBER_OF_SEGMENTS) {
            final Intent intent = new Intent(this, ResetPasswordActivity.class);
            // The reset screen becomes the only activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("extra_deep_link_organization_id",
                    segments.get(ORGANIZATION_ID_SEGMENT_INDEX));
            intent.putExtra("extra_deep_link_token",
                    segments.get(TOKEN_SEGMENT_INDEX));
            startActivity(intent);
            finish();
        } else {
            // A link with too few segments falls back to the normal auth or user-info path.
            navigateTo();
        }
    }

    /**
     * Returns true only when a current user is stored in the local database.
     */
    private boolean checkCurrentUser() {
        User currentUser = new UserDao(this).getCurrent();
        if (currentUser == null) {
            // With the counter starting at 0, five empty checks each refetch user info, and every
            // answer comes back through onResponse. The sixth empty check shows the alert.
            if (mCurrentAttemptGetUser < MAX_ATTEMPT_GET_USER) {
                UserWebHelper.fetchUserInfo();
                mCurrentAttemptGetUser++;
                return false;
            }

            BaseDialog.showAlertOkButton(this, mLocalizedStrings.getMessage(NO_CURRENT_USER_LOCALIZED_KEY),
                    false, () -> {
                        UserHelper.getInstance().clearAllData(SplashActivity.this);
                        // Pressing OK clears all user data and then ends the app process.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    });

            return false;
        }
        return true;
    }
}
