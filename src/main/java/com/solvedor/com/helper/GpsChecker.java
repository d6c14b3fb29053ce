/*
 * Runs an action only when the GPS provider is on; otherwise it first shows a dialog with
 * localized text. The dialog offers to open the location settings screen, or OK, which runs the
 * action anyway.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;

public final class GpsChecker {

    /**
     * Runs r at once when GPS is on; otherwise r runs only if the user taps OK.
     */
    public static void isGpsEnabled(Activity activity, Runnable r) {
        if (isGpsEnabled(activity))
            r.run();
        else {
            buildAlertMessageNoGps(activity, r);
        }
    }

    public static boolean isGpsEnabled(Context activity) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location alone counts as disabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void buildAlertMessageNoGps(final Activity activity, final Runnable r) {
        LocalizedStringDao mStrings = new LocalizedStringDao(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NewLinkup_AlertDialog);
        final AlertDialog alert;
        // setCancelable(false) blocks Back and outside taps, so the dialog closes only through one
        // of its two buttons.
        builder.setMessage(mStrings.getMessage("location_services_disabled_or_non_authorized"))
                .setCancelable(false)
                .setNegativeButton(mStrings.getMessage("button_location_services"), (dialog, id) -> {
                    dialog.dismiss();
                    // 32763 is the request code the activity receives in onActivityResult; r is
                    // not run on this path.
                    activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            32763);
                })
                .setPositiveButton(mStrings.getMessage("button_ok"), (dialog, id) -> {
                    dialog.dismiss();
                    r.run();
                });
        alert = builder.create();
        alert.show();
    }
}
