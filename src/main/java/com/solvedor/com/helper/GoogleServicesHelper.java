package com.solvedor.com.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solvedor.com.constants.Constants;

public class GoogleServicesHelper {

    /**
     * Asks Google Play services about itself. An installed but unusable copy (outdated, disabled,
     * not genuine) gets Google's own fix-it dialog and stops the caller. A device with no Play
     * services package at all has nothing to ask or fix, so the app goes on without it.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(status)) {
            availability.getErrorDialog(activity, status, Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
        return false;
    }
}
