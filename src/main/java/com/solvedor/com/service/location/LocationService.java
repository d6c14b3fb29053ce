package com.solvedor.com.service.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.handler.LocationHandler;

/**
 * Requests device locations at the current interval and priority and hands each new fix to
 * LocationHandler, which uploads it. Settings come by binding or as startService extras.
 */
public class LocationService extends Service {
    private static final String TAG = LocationService.class.getSimpleName();
    // 5 minutes, as LocationHelper.DEFAULT_UPDATE_INTERVAL.
    private static final long DEFAULT_UPDATE_INTERVAL = 300000;

    private final IBinder mBinder = new LocalBinder();

    private FusedLocationProviderClient mLocationClient;
    private long mUpdateInterval = DEFAULT_UPDATE_INTERVAL;
    private int mPriority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    private Location mPreviousLocation;

    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            // The same fix comes again after a new request; it is sent once.
            if (location == null || (mPreviousLocation != null && mPreviousLocation.getTime() == location.getTime())) {
                return;
            }
            mPreviousLocation = location;
            LocationHandler handler = LocationHandler.getInstance(getApplicationContext());
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putParcelable("extra_location", location);
            message.setData(data);
            handler.sendMessage(message);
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
        mLocationClient = LocationServices.getFusedLocationProviderClient(this);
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
                setUpdateInterval(intent.getIntExtra("extra_location_interval", (int) mUpdateInterval));
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mLocationClient.removeLocationUpdates(mLocationCallback);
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
        SftyApplication.saveUpdateInterval(mUpdateInterval);
        LocationRequest request = LocationRequest.create()
                .setPriority(mPriority)
                .setInterval(mUpdateInterval)
                .setFastestInterval(mUpdateInterval);
        try {
            mLocationClient.removeLocationUpdates(mLocationCallback);
            mLocationClient.requestLocationUpdates(request, mLocationCallback, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "No location permission", e);
        }
    }
}
