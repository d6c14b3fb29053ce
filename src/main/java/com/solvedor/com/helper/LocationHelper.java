/*
 * Connects UI code to LocationService and adjusts its accuracy priority and update interval. init
 * binds to the service; when the binding connects, the service is called directly. Until then, and
 * after unbinding, each setting is sent as a startService intent carrying extras. findLocation
 * requests a short burst of fast, high-accuracy fixes and then restores balanced power with the
 * configured interval. The class also detects mock locations and shows one non-cancelable dialog
 * at a time that sends the user to developer settings or exits through SplashActivity.
 */
package com.solvedor.com.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.service.location.LocationService;

public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Milliseconds; 300000 is five minutes, used when no AppConfig is available.
     */
    public static final long DEFAULT_UPDATE_INTERVAL = 300000;
    public static final long ALARM_DEFAULT_INTERVAL = 5000;
    public static final long FOLLOW_ME_DEFAULT_INTERVAL = 5000;
    /**
     * Milliseconds; used only for the one-second burst in findLocation.
     */
    private static final long FIND_LOCATION_INTERVAL = 100;

    private Context context;
    private boolean bound;

    private LocationService locationService;
    private AlertDialog alertMockLocation;

    private LocationHelperListener listener;

    public LocationHelper(Context context, LocationHelperListener listener) {
        this.context = context;
        this.listener = listener;
        bound = false;
    }

    /**
     * Leaves listener null and bound false and does not bind; init must be called before the
     * service is reached directly.
     */
    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored context, resets bound and binds to the service; the service reference
     * only appears later, when onServiceConnected runs.
     */
    public void init(Context context) {
        this.context = context;
        bound = false;

        doBindService();
    }

    /**
     * resetPreviousLocation is called before raising priority; the intent path asks for the same
     * reset through extra_location_reset. Exceptions from startService are swallowed, so a failed
     * request is silently dropped.
     */
    public void onHighAccuracy() {

        if (locationService != null) {
            locationService.resetPreviousLocation();
            locationService.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        } else if (context != null) {

            try {
                Log.w(TAG, "Send data to Location Service by intent");

                Intent i = new Intent(context,
                        LocationService.class);

                i.putExtra("extra_location_reset", true);
                i.putExtra("extra_location_priority", LocationRequest.PRIORITY_HIGH_ACCURACY);

                context.startService(i);
            } catch (Throwable t) {

            }
        }
    }

    public void offHighAccuracy() {

        if (locationService != null) {
            locationService.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        } else if (context != null) {

            try {
                Log.w(TAG, "Send data to Location Service by intent");

                Intent i = new Intent(context,
                        LocationService.class);

                i.putExtra("extra_location_priority", LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                context.startService(i);
            } catch (Throwable t) {
            }
        }
    }

    public void setForceUpdateInterval(long interval) {

        if (locationService != null) {
            locationService.setUpdateInterval(interval);

        } else if (context != null) {

            try {
                Log.w(TAG, "Send data to Location Service by intent");

                Intent i = new Intent(context,
                        LocationService.class);

                // Passed as an int extra, so the value is narrowed from long; 300000 and 100 both
                // fit.
                i.putExtra("extra_location_interval", (int) interval);

                context.startService(i);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The bound flag stops a second bindService for the same connection until doUnbindService has
     * run.
     */
    public void doBindService() {
        if (!bound) {
            context.bindService(new Intent(context, LocationService.class), connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    /**
     * Also clears locationService so the setters fall back to intents.
     */
    public void doUnbindService() {
        if (bound) {
            // Detach our existing connection.
            context.unbindService(connection);
            bound = false;
            locationService = null;
        }
    }

    public LocationService getLocationService() {
        return locationService;
    }

    /**
     * Must be called on a thread with a Looper, since new Handler() uses the calling thread's
     * Looper. After 1000 ms it drops back to balanced priority and the normal interval.
     */
    public void findLocation() {
        setForceUpdateInterval(FIND_LOCATION_INTERVAL);
        onHighAccuracy();

        new Handler().postDelayed(() -> {
            AppConfig appConfig = AppConfigHelper.fetchAppConfig();
            offHighAccuracy();
            if (appConfig != null) {
                // The configured rate is in seconds, so for example 60 becomes 60000 ms.
                setForceUpdateInterval(appConfig.getDefaultUpdateLocationRate()*1000);
            } else {
                setForceUpdateInterval(DEFAULT_UPDATE_INTERVAL);
            }
        }, 1000);
    }

    /**
     * Returns 0 while not connected to the service.
     */
    public long getCurrentUpdateInterval() {
        return locationService != null ? locationService.getCurrentUpdateInterval() : 0;
    }

    /**
     * From Jelly Bean MR2 on, the check reads the fix's own mock flag; on older versions any value
     * of the global setting other than "0" counts as on. A NullPointerException, such as a null
     * location or a missing setting, is treated as not mocked.
     */
    public static boolean isMockLocationSettingsOn(final Context context, final Location location) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return location.isFromMockProvider();
            } else {
                String mockLocations = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION);
                return !mockLocations.equals("0");
            }
        }
        catch(NullPointerException e) {
            return false;
        }
    }

    public void checkMockLocation(final Context context, final Location location) {
        // The dialog is skipped while one is already tracked, and whenever the context is a
        // SplashActivity.
        if (isMockLocationSettingsOn(context, location) && alertMockLocation == null && !(context instanceof SplashActivity)) {
            buildAlertMessageMockLocation(context);
        }
    }

    /**
     * The context must be able to host a dialog; message and button texts come from localized
     * strings.
     */
    public final void buildAlertMessageMockLocation(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LocalizedStringDao localizedStringDao = new LocalizedStringDao(context);

        builder.setMessage(localizedStringDao.getMessage("mock_locations_disallowed"))
                .setCancelable(false)
                .setPositiveButton(localizedStringDao.getMessage("button_disable"), new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        context.startActivity(intent);

                        dialog.dismiss();

                        // Clearing the field after either button lets a later checkMockLocation
                        // show the dialog again.
                        alertMockLocation = null;
                    }
                })
                .setNegativeButton(localizedStringDao.getMessage("button_exit"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, SplashActivity.class);
                        // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh
                        // SplashActivity, and extra_exit asks it to close the app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("extra_exit", true);
                        context.startActivity(intent);

                        alertMockLocation = null;
                    }
                });

        alertMockLocation = builder.create();
        alertMockLocation.show();
    }

    public void dismissMockLocationAlert() {
        if (alertMockLocation != null) {
            alertMockLocation.dismiss();
            alertMockLocation = null;
        }
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder iservice) {
            // The cast assumes the in-process LocalBinder that LocationService returns from its
            // binding.
            LocationService.LocalBinder binder = ((LocationService.LocalBinder) iservice);
            locationService = binder.getService();

            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // bound stays true here, so the setters use the intent path until the service
            // reconnects or doUnbindService is called.
            locationService = null;
        }
    };

    public interface LocationHelperListener {
        void onServiceConnected();
    }
}
