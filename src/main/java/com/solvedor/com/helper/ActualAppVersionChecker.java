/*
 * Decides whether the installed app is older than the latest version named in the cached app
 * config, and either lets the caller continue or shows an update dialog. check stores the
 * activity, the continuation and the mandatory flag in fields, because the dialog's button
 * handlers read them after check has returned. Versions are compared part by part as dot-separated
 * integers. The continuation runs at once when there is no config or the app is up to date.
 * Otherwise only the dialog's "later" button can run it, and only when the update is not
 * mandatory.
 */
package com.solvedor.com.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.models.AppConfig;

public class ActualAppVersionChecker {

    private Activity activity;
    private boolean mandatory;
    private Runnable runnable;

    public void check(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;

        AppConfig config = (AppConfig) SerializationHelper.getInstance()
                .deserialize("serial_key.app_config");

        if (config != null) {
            mandatory = config.isMandatoryUpdate();

            if (!isActualAppVersion(config.getLatestAppVersion())) {
                try {
                    buildAlertMessageUpdateApp();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // Returning here leaves the continuation to the dialog's negative button.
                return;
            }
        }

        // Reached with no stored config or an up-to-date version, so the continuation runs
        // synchronously inside check.
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Returns false only when the installed version is strictly lower; a null latest version or
     * any non-numeric part counts as up to date. Missing parts count as 0, so "2" equals "2.0".
     * Example: latest "1.10", installed "1.9.3": part 0 gives 1 == 1, part 1 gives 9 < 10, so the
     * result is false.
     */
    private boolean isActualAppVersion(String latestAppVersion) {
        if (latestAppVersion != null) {
            String applicationVersion = SystemHelper.getAppVersion();

            String[] latestVersion = latestAppVersion.split("\\.");
            String[] appVersion = applicationVersion.split("\\.");

            int maxCount = Math.max(latestVersion.length, appVersion.length);

            for (int i = 0; i < maxCount; i++) {
                int latest;
                int current;

                try {
                    latest = i < latestVersion.length ? Integer.parseInt(latestVersion[i]) : 0;
                    current = i < appVersion.length ? Integer.parseInt(appVersion[i]) : 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return true;
                }

                if (current < latest) {
                    return false;
                } else if (current > latest) {
                    return true;
                }
            }
        }

        return true;
    }

    private void buildAlertMessageUpdateApp() {
        // No dialog is shown for a gone or finishing activity, and the continuation is not run
        // either.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LocalizedStringDao localizedStringDao = new LocalizedStringDao(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(mandatory ?
                localizedStringDao.getMessage("current_version_update_is_mandatory") :
                localizedStringDao.getMessage("current_version_update_is_not_mandatory"))
                .setCancelable(false)
                .setPositiveButton(localizedStringDao.getMessage("button_update_now"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SystemHelper.getPackageName()));
                                activity.startActivity(marketIntent);

                                dialogInterface.dismiss();
                                // The current activity closes after the store page is launched.
                                activity.finish();
                            }
                        })
                .setNegativeButton(localizedStringDao.getMessage("button_update_later"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {
                                // If the update is mandatory, declining closes the activity
                                // instead of continuing.
                                if (mandatory) {
                                    activity.finish();
                                } else {
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }

                                dialogInterface.dismiss();
                            }
                        });
        builder.create().show();
    }
}
