/*
 * Base activity that shows either a follow-me session or a help alarm on a map. onCreate reads the
 * type and id from the intent, binds the header views and builds the map helper. onResume binds
 * the location service, starts a timer that calls the subclass refresh() and registers for
 * location updates. onPause undoes each of these steps. Touching the map turns auto-centering off,
 * and the position button turns it back on and recenters through the subclass.
 */
package com.solvedor.com.activity.followme;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.handler.UpdateLocationListener;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.MapHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.view.wrapper.MapFragmentWrapper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public abstract class BaseMapFollowActivity extends BaseAppCompatActivity implements MapHelper.MapHelperListener, UpdateLocationListener {

    private static final String TAG = BaseMapFollowActivity.class.getSimpleName();

    /**
     * Values expected in the "extra_map_follow_type" extra; they decide which id extra is read and
     * which toolbar title is shown.
     */
    public static final int TYPE_FOLLOW_ME = 0;
    public static final int TYPE_ALARM = 1;

    /**
     * Timer values are in milliseconds. With a resume at t=0, refresh() runs at 1 s, 16 s, 31 s
     * and so on until onPause cancels the timer.
     */
    private static final int TIMER_UPDATE_DELAY = 1 * 1000;
    private static final int TIMER_UPDATE_PERIOD = 15 * 1000;

    /**
     * A new Timer and task are created on every resume and cancelled on every pause, so refreshes
     * run only while the screen is in the foreground.
     */
    protected Timer mRefreshTimer;
    protected TimerTask mRefreshTimerTask;

    protected TextView mTextViewUserName;
    protected TextView mTextViewCreatedDate;

    protected FollowMeType mFollowMeType;
    protected int mType;
    protected ImageView mImageViewUserAvatar;
    protected int mId;
    protected MapHelper mMapHelper;
    /**
     * Cleared when the map is touched and set again by the position button; subclasses check it
     * before moving the camera after new points arrive.
     */
    protected boolean mAutoCenteringEnabled = true;

    protected LocationHelper mLocationHelper;
    protected LatLng mCurrentCoordinates;
    protected User mUser;

    public abstract void refresh();

    public abstract void contentView();

    public abstract void animateCameraToLastPoint();

    public abstract int mapLayoutId();

    private View.OnClickListener mImageViewPositionClickListener = view -> {
        mAutoCenteringEnabled = true;
        animateCameraToLastPoint();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass layout must be set first, because initToolbar and every findViewById below
        // look up views inside it.
        contentView();

        initToolbar(R.id.toolbar_main_layout);

        // -1 marks a missing extra; without a type there is no way to tell which id to read, so
        // creation fails.
        mType = getIntent().getIntExtra("extra_map_follow_type", -1);

        if (mType == -1) throw new IllegalArgumentException("Map follow type is not present");

        if (mType == TYPE_FOLLOW_ME) {
            mId = getIntent().getIntExtra("extra_follow_me_session_id", -1);
            if (mId == -1) throw new IllegalArgumentException("Id is not present");
        } else if (mType == TYPE_ALARM) {
            mId = getIntent().getIntExtra("extra_alarm_id", -1);
            if (mId == -1) throw new IllegalArgumentException("Id is not present");
        }

        // Loaded once here; onResume reads its follow-me id to decide whether to request a
        // location fix.
        mUser = new UserDao(this).getCurrent();
        mImageViewUserAvatar = findViewById(R.id.item_map_user_top_bar_avatar);
        mTextViewUserName = findViewById(R.id.item_map_user_top_bar_name);
        mTextViewCreatedDate = findViewById(R.id.item_map_user_top_bar_date);

        View imagePosition = findViewById(R.id.item_map_user_top_bar_position);
        imagePosition.setOnClickListener(mImageViewPositionClickListener);

        mLocationHelper = new LocationHelper(this, null);

        initActionBar();
        // initMap looks up the fragment by mapLayoutId(), so it runs only after contentView() has
        // inflated the layout.
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(this, null);
        }
        mLocationHelper.doBindService();
        // A location fix is requested only when the current user has no follow-me session id.
        if (mUser.getFollowMeId() == null) {
            mLocationHelper.findLocation();
        }
        startRefreshTimer();

        // Registering here and clearing in onPause means onLocationUpdated fires only while the
        // activity is resumed.
        LocationHandler locationHandler = LocationHandler.getInstance(this);
        locationHandler.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mLocationHelper.doUnbindService();
        stopRefreshTimer();

        LocationHandler locationHandler = LocationHandler.getInstance(this);
        locationHandler.setListener(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_follow_others_old, menu);

        MenuItem item = menu.findItem(R.id.action_follow_cancel);
        // The cancel action shows only for the FOLLOWING type; a null type hides it.
        item.setVisible(mFollowMeType != null && mFollowMeType.equals(FollowMeType.FOLLOWING));

        item.getActionView().setOnClickListener(mButtonCancelClickListener);
        return true;
    }

    /**
     * Does nothing unless both the user and its contact are present.
     */
    protected void setContactInfo(User user, DateTime date) {
        if (user != null) {
            if (user.getContact() != null) {
                Contact contact = user.getContact();
                setContactInfo(contact.hasAvatar(), contact.getAvatarUrl(), contact.getFullName(), date);
            }
        }
    }

    protected void setContactInfo(boolean hasAvatar, String url, String name, DateTime date) {
        AvatarUtils.displayAvatar(hasAvatar, url, mImageViewUserAvatar, name);
        mTextViewUserName.setText(name);
        DateTimeFormatter dateTimeFormatter = DateFormatterFactory.getInstance().getFollowCoordinatesDateFormatter();
        mTextViewCreatedDate.setText(dateTimeFormatter.print(date));
    }

    @Override
    public void onTouched() {
        // Stops automatic recentering so the camera stays where the user dragged it.
        mAutoCenteringEnabled = false;
    }

    @Override
    public void onBadPointsRemoved(List<Location> badPoints) {
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Stored so that subclasses can redraw the user's own avatar after they redraw the path.
        mCurrentCoordinates = location.getCoordinates();
        mMapHelper.drawMyLocationAvatar(mCurrentCoordinates);
        Log.d(TAG, String.format("My location updated: accuracy = %f, lat = %f, lng = %f", location.getAccuracy(), location.getLatitude(), location.getLongitude()));
    }

    /**
     * When the user has no attached contact, one is built from the user's avatar and name fields
     * so the map helper always receives a Contact.
     */
    protected void setAvatarOnMap(User user) {
        Contact contact;

        if (user != null) {
            if (user.getContact() != null) {
                contact = user.getContact();
            } else {
                contact = new Contact();
                contact.setHasAvatar(user.hasAvatar());
                contact.setAvatarUrl(user.getAvatar());
                contact.setFirstName(user.getFirstName());
                contact.setLastName(user.getLastName());
            }

            mMapHelper.setUserData(contact);
        } else {
            mMapHelper.setUserData((Contact) null);
        }
        // The current user's data is passed as well, after the followed person's data.
        mMapHelper.setUserData(mUser);
    }

    protected void initActionBar() {
        switch (mType) {
            case TYPE_FOLLOW_ME:
                setToolbarTitle(getAppString("following"));
                break;
            case TYPE_ALARM:
                setToolbarTitle(getAppString("help_me"));
                break;
            default:
                break;
        }
    }

    protected void initMap() {
        MapFragmentWrapper wrapper = (MapFragmentWrapper) getSupportFragmentManager().findFragmentById(mapLayoutId());
        mMapHelper = new MapHelper(wrapper, this);

        // Accuracy settings are applied only when an app config is available; otherwise the map
        // helper keeps its own values.
        AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        if (appConfig != null) {
            int accuratePoints = appConfig.getAccuratePoints();
            int accuracyFilter = appConfig.getAccuracyFilter();
            mMapHelper.setAccuracyParams(accuratePoints, accuracyFilter);
        }

        mMapHelper.setShowAccuracyCircle(true);
    }

    private void startRefreshTimer() {
        mRefreshTimer = new Timer();
        // run() is called on the Timer's own thread, not the main thread, so refresh() runs off
        // the UI thread.
        mRefreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                refresh();
            }
        };
        mRefreshTimer.schedule(mRefreshTimerTask, TIMER_UPDATE_DELAY, TIMER_UPDATE_PERIOD);
    }

    private void stopRefreshTimer() {
        // The null check lets this run when no timer exists, and setting the field to null marks
        // the timer as stopped.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    /**
     * Sends a cancel request for mId; the progress dialog stays up until the response is handled.
     */
    private View.OnClickListener mButtonCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressDialog();
            FollowMeWebHelper.cancelFollowing(mId);
        }
    };

}
