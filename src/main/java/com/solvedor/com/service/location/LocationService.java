/*
 * Keeps one LocationListener registration at a time. onCreate and each real change of priority or
 * interval re-register it through requestUpdates, which first removes the old one. Fixes arrive on
 * the main looper, are filtered for repeats by timestamp, saved through SftyApplication and passed
 * as a Message to LocationHandler. Bound clients call the setters directly through LocalBinder;
 * started clients pass the same settings as extras, applied in the order reset, priority,
 * interval.
 */
package com.solvedor.com.service.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.handler.LocationHandler;

/**
 * Requests device locations at the current interval and priority (high accuracy from GPS, otherwise from the
 * network), keeps each new fix as the last location and hands it to LocationHandler, which uploads it. Settings come
 * by binding or as startService extras.
 */
public class LocationService extends Service {
    private static final String TAG = LocationService.class.getSimpleName();
    // 5 minutes, as LocationHelper.DEFAULT_UPDATE_INTERVAL.
    private static final long DEFAULT_UPDATE_INTERVAL = 300000;

    private final IBinder mBinder = new LocalBinder();

    private LocationManager mLocationManager;
    private long mUpdateInterval = DEFAULT_UPDATE_INTERVAL;
    /**
     * Any value other than PRIORITY_HIGH_ACCURACY selects the network provider; the Play Services
     * priority constant only picks a LocationManager provider here.
     */
    private int mPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    private Location mPreviousLocation;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The same fix comes again after a new request; it is sent once.
            if (location == null || (mPreviousLocation != null && mPreviousLocation.getTime() == location.getTime())) {
                return;
            }
            // Only the timestamp is compared, so any fix with the same time as the previous one is
            // dropped until resetPreviousLocation clears it.
            mPreviousLocation = location;
            SftyApplication.saveLastLocation(location.getLatitude(), location.getLongitude());
            LocationHandler handler = LocationHandler.getInstance(getApplicationContext());
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putParcelable("extra_location", location);
            message.setData(data);
            handler.sendMessage(message);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("extra_location_reset", false)) {
                resetPreviousLocation();
            }
            if (intent.hasExtra("extra_location_priority")) {
                setPriority(intent.getIntExtra("extra_location_priority", mPriority));
            }
            if (intent.hasExtra("extra_location_interval")) {
                // Read as an int, so an interval above Integer.MAX_VALUE milliseconds can't be
                // passed this way; setUpdateInterval itself takes a long.
                setUpdateInterval(intent.getIntExtra("extra_location_interval", (int) mUpdateInterval));
            }
        }
        // After the system kills and recreates the service, fields start over, so onCreate
        // registers with the default interval and priority, not the last values.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Without this, the LocationManager would keep calling the listener of a destroyed
        // service.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    public long getCurrentUpdateInterval() {
        return mUpdateInterval;
    }

    public void resetPreviousLocation() {
        mPreviousLocation = null;
    }

    public void setPriority(int priority) {
        if (priority != mPriority) {
            mPriority = priority;
            requestUpdates();
        }
    }

    public void setUpdateInterval(long interval) {
        if (interval != mUpdateInterval) {
            mUpdateInterval = interval;
            requestUpdates();
        }
    }

    private void requestUpdates() {
        // Saved before registering, so the stored interval follows mUpdateInterval even when the
        // permission is missing.
        SftyApplication.saveUpdateInterval(mUpdateInterval);
        String provider = mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            mLocationManager.removeUpdates(mLocationListener);
            // A minimum distance of 0 means updates are limited only by time, with mUpdateInterval
            // as the minimum gap in milliseconds.
            mLocationManager.requestLocationUpdates(provider, mUpdateInterval, 0, mLocationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without location permission the service keeps running but gets no fixes.
            Log.w(TAG, "No location permission", e);
        }
    }
}
