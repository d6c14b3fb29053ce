/*
 * Turns device location messages into location records for the signed-in user and uploads them. A
 * message handled here carries an Android Location under the "extra_location" key. When that is
 * present and the auth helper reports the user authorized, a new thread builds the model from the
 * current user's ids, the battery level and the current time. The thread sends the model through
 * the synchronized sendLocation, together with locations the DAO returns, then posts it to the
 * registered listener on the main looper. One instance is shared through getInstance.
 */
package com.solvedor.com.handler;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocationDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

public class LocationHandler extends Handler {

    private static final String TAG = LocationHandler.class.getSimpleName();

    /**
     * Limit passed to the location DAO when collecting stored locations to send along with each
     * new one.
     */
    private static final int LOCATIONS_REQUEST_LIMIT = 250;

    private static LocationHandler instance;

    protected final UserDao mUserDao;
    protected final LocationDao mLocationDao;

    protected UpdateLocationListener mListener;

    /**
     * The location DAO is cleared once, when the shared instance is first built.
     */
    private LocationHandler(Context context) {
        mUserDao = new UserDao(context);
        mLocationDao = new LocationDao(context);
        mLocationDao.clear();
    }

    /**
     * Returns instance of LocationHandler class.
     */
    public static LocationHandler getInstance(Context context) {
        // The context passed on the first call is the only one used to build the DAOs; contexts
        // passed on later calls are ignored.
        if (instance == null) {
            instance = new LocationHandler(context);
        }
        return instance;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        final Location deviceLocation = msg.getData().getParcelable("extra_location");

        // The else branch is taken both when authorization fails and when the message has no
        // location extra. The database work and the upload run on a fresh thread per message, off
        // the handler's looper.
        if ((deviceLocation != null) && AuthTokenHelper.getInstance().isAuthorized()) {
            new Thread(() -> {
                final User currentUser = mUserDao.getCurrent();

                // With no current user, nothing is built, sent or reported.
                if (currentUser != null) {
                    final com.solvedor.com.models.Location location = new com.solvedor.com.models.Location();
                    location.setLatitude(deviceLocation.getLatitude());
                    location.setLongitude(deviceLocation.getLongitude());
                    location.setAccuracy(deviceLocation.getAccuracy());
                    location.setBatteryLevel(SftyApplication.fetchBatteryLevel());
                    location.setFollowMeId(currentUser.getFollowMeId());
                    location.setAlarmId(currentUser.getAlarmId());
                    location.setCreatedAt(new DateTime());
                    location.setUserId(currentUser.getId());

                    sendLocation(location);

                    // The listener is checked here to skip posting when none is set. It is checked
                    // again on the main thread because setListener may have replaced or cleared it
                    // before the posted runnable runs.
                    if (mListener != null) {
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> {
                            if (mListener != null) {
                                mListener.onLocationUpdated(location);
                            }
                        });
                    }
                }
            }).start();
        } else {
            Log.w(TAG, "Auth token expired");
        }
    }

    /**
     * Synchronized so that concurrent upload threads started by handleMessage build and send their
     * batches one at a time. The batch is the DAO's list for this user, copied into a new list
     * with the new location appended last. A null DAO result gives a batch holding only the new
     * location.
     */
    private synchronized void sendLocation(final com.solvedor.com.models.Location location) {
        final List<com.solvedor.com.models.Location> locations =
                mLocationDao.getAscList(LOCATIONS_REQUEST_LIMIT, location.getUserId());
        final List<com.solvedor.com.models.Location> newLocationsList = locations == null
                ? new CopyOnWriteArrayList<>()
                : new CopyOnWriteArrayList<>(locations);

        newLocationsList.add(location);
        // Upload failures are printed and swallowed, so handleMessage still notifies the listener
        // as if the send had happened.
        try {
            UserWebHelper.updateLocation(newLocationsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(UpdateLocationListener listener) {
        mListener = listener;
    }
}
