/*
 * Shows another user's follow-me session, identified by mId, on a map and keeps it current from
 * three sources: web responses arriving in onResponse, web-socket broadcasts that re-request
 * session info, and push messages handled in onPush. The first active session-info response runs
 * init(FollowMe), which builds the dialogs, message bar and follower status. Later responses
 * refresh only the message and the status. Location responses are merged with the locations the
 * map helper already holds, sorted and drawn as a path. mLastLocation is shared by all these paths
 * and decides where the camera centres. The screen closes when the session ends (unless told not
 * to), when another session is opened, or on response code 38.
 */
package com.solvedor.com.activity.followme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.dialog.GoThereBaseDialog;
import com.solvedor.com.dialog.followme.FollowMessageDialog;
import com.solvedor.com.dialog.followme.FollowOthersDialog;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.service.retrofit.response.FollowMeLocationResponse;
import com.solvedor.com.service.retrofit.response.FollowMeResponse;
import com.solvedor.com.view.UserPositionImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

public class FollowOthersActivity extends BaseMapFollowActivity implements PushUiListener {

    private static final String TAG = FollowOthersActivity.class.getSimpleName();

    /**
     * Read from the launching intent with a default of true; when false, an inactive session
     * leaves the screen open instead of finishing it.
     */
    private boolean mFinishOnEndSession;
    /**
     * One-shot flag, set from the intent or by a push for this same session; setMessage consumes
     * it by showing the message dialog once and clearing it.
     */
    private boolean mShowMessageDialog;
    /**
     * Makes the full init(FollowMe) run only for the first active session info, so dialogs are
     * built once and later responses only refresh message and status.
     */
    private boolean mDataSet;

    private TextView mTextViewStatus;
    private TextView mTextViewMessage;
    private ImageView mImageViewMessageIcon;
    private RelativeLayout mRelativeLayoutMessageBar;
    private LinearLayout mLinearLayoutMessageBar;

    private FollowOthersDialog mFollowOthersDialog;
    private FollowMessageDialog mFollowMessageDialog;

    /**
     * Target for camera centring. It is set by init(FollowMe), by later session info that carries
     * a last location, or by onLocations from the newest merged point when it is still null or
     * empty.
     */
    private Location mLastLocation;

    /**
     * Does nothing until init(FollowMe) has created the dialog, which only happens when the
     * session has a user.
     */
    private View.OnClickListener mLinearLayoutStatusBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mFollowOthersDialog != null) {
                mFollowOthersDialog.show();
            }
        }

    };

    private View.OnClickListener mLinearLayoutMessageBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mFollowMessageDialog != null) {
                mFollowMessageDialog.show();
            }
        }

    };

    /**
     * Registered in onStart and unregistered in onStop, so it reacts only while the activity is
     * visible; its re-request is answered through onResponse as code 12.
     */
    private final BroadcastReceiver mFayeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String channelType = intent.getStringExtra(FayeService.EXTRA_CHANNEL_TYPE);

            // Only broadcasts for the user channel trigger a reload; other channel types are
            // ignored here.
            if (channelType.equals("user")) {
                showProgressBarInActionBar();
                FollowMeWebHelper.followMeSessionInfo(mId);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mShowMessageDialog = getIntent().getBooleanExtra("extra_is_show_update_other", false);
        mFinishOnEndSession = getIntent().getBooleanExtra("extra_finish_on_end_session", true);

        mTextViewStatus = (TextView) findViewById(R.id.activity_follow_others_tv_status);
        mTextViewMessage = (TextView) findViewById(R.id.activity_follow_others_tv_message);
        mImageViewMessageIcon = (ImageView) findViewById(R.id.activity_follow_others_iv_message_icon);
        mRelativeLayoutMessageBar = (RelativeLayout) findViewById(R.id.activity_follow_others_rr_message_bar);
        mLinearLayoutMessageBar = (LinearLayout) findViewById(R.id.activity_follow_others_ll_message_bar);

        mRelativeLayoutMessageBar.setOnClickListener(mLinearLayoutMessageBarClickListener);

        findViewById(R.id.activity_follow_others_ll_status_bar).setOnClickListener(mLinearLayoutStatusBarClickListener);

        // Starts the location fetch alongside the session-info request made by init(); the two
        // answers can arrive in either order through onResponse.
        FollowMeWebHelper.fetchLocations(Integer.valueOf(mId), Integer.valueOf(2000));

        init();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Listen for web socket updates
        registerReceiver(mFayeBroadcastReceiver,
                new IntentFilter("broadcast_action_web_sockets_service"));

        // mIsSubscribed keeps repeated onStart calls from subscribing again, and nothing is
        // subscribed until mChannelUser is known.
        if (!mIsSubscribed && mChannelUser != null) {
            FayeService.subscribeToChannel(this, mChannelUser);

            mIsSubscribed = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // unregisterReceiver throws if the receiver is not currently registered; the exception is
        // printed and swallowed so onStop still completes.
        try {
            unregisterReceiver(mFayeBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Open dialogs are dismissed when the activity pauses; after resuming, the user reopens
        // them from the status or message bar.
        if (mFollowOthersDialog != null) {
            mFollowOthersDialog.dismiss();
        }

        if (mFollowMessageDialog != null) {
            mFollowMessageDialog.dismiss();
        }

    }

    @Override
    public void contentView() {
        setContentView(R.layout.activity_follow_others);
    }


    @Override
    public int mapLayoutId() {
        return R.id.activity_follow_others_map;
    }

    @Override
    public void setAvatarsPattern() {
        mUserPositionAvatar = (UserPositionImageView) findViewById(R.id.activity_follow_others_avatar_hidden);
        mCurrentUserPositionAvatar = (UserPositionImageView) findViewById(R.id.activity_follow_others_current_avatar_hidden);
    }

    @Override
    public void refresh() {
        showProgressBarInActionBar();

        // If the map helper already has a last point, only locations after its creation time are
        // requested; otherwise the same initial fetch as in onCreate is repeated. Session info and
        // the subscription are refreshed as well.
        Location lastLocation = mMapHelper.getLastLocation();

        if (lastLocation != null) {
            DateTime dateTime = lastLocation.getCreatedAt();
            FollowMeWebHelper.fetchLocations(Integer.valueOf(mId), dateTime);
        } else {
            FollowMeWebHelper.fetchLocations(Integer.valueOf(mId), Integer.valueOf(2000));
        }

        FollowMeWebHelper.followMeSessionInfo(mId);

        subscribe();
    }

    @Override
    public void onResponse(int responseCode, Bundle resultData) {
        super.onResponse(responseCode, resultData);

        switch (responseCode) {
            // Session-info response; it is applied only when the returned id equals mId, so
            // answers for other sessions are dropped.
            case 12:

                FollowMeResponse infoResponse = (FollowMeResponse) resultData.getSerializable("extra_response");

                if (infoResponse != null && infoResponse.getFollowMe() != null) {

                    final FollowMe followMe = infoResponse.getFollowMe();

                    if (followMe.getId().equals(mId)) {

                        if (followMe.isActive()) {

                            if (!mDataSet) {
                                mDataSet = true;
                                init(infoResponse.getFollowMe());

                            } else {

                                //refresh only some data
                                setMessage(infoResponse.getFollowMe());
                                setStatus(infoResponse.getFollowMe());
                            }


                            // The dialog update is posted to the main looper so the view change
                            // runs on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    changeUpdatedAtTime(infoResponse.getFollowMe().getUpdatedAt());
                                }
                            });

                            // mLastLocation is written on the main thread, and only when the
                            // session reports a last location.
                            if (followMe.getLastLocation() != null) {
                                mLastLocation = followMe.getLastLocation();
                            }

                        } else {
                            // An ended session closes the screen only when mFinishOnEndSession is
                            // set; otherwise the last data stays on screen.
                            if (mFinishOnEndSession) {
                                finish();
                            }
                        }
                    }
                }

                // Both progress indicators are dismissed for every code-12 response, including
                // null or foreign ones, so the dialog from init() cannot stay up.
                dismissProgressBarInActionBar();
                dismissProgressDialog();
                break;

            // Location response. The payload is checked on a background thread, and only a
            // matching follow-me id leads to onLocations being posted back to the main thread,
            // where the map is drawn.
            case 34:

                dismissProgressBarInActionBar();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FollowMeLocationResponse response = (FollowMeLocationResponse) resultData.getSerializable("extra_response");

                        if (response != null && response.getFollowMeLocation() != null
                                && mId == response.getFollowMeLocation().getFollowMeId().intValue()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onLocations(response.getFollowMeLocation());
                                }
                            });
                        }
                    }
                }).start();

                break;

            // Response code 38 just clears progress and closes the screen.
            case 38:

                dismissProgressDialog();
                dismissProgressBarInActionBar();

                finish();
                break;

        }
    }

    @Override
    public void onPush(int type, JsonObject jsonObject, String message) {
        // For type 14 the alert is always shown, but the screen finishes after OK only if the
        // pushed follow_me_id equals mId. For type 15 the dialog's action depends on the id: the
        // same session reloads, and any other session is opened in a new instance.
        switch (type) {
            case 14:

                BaseDialog.showAlertOkButton(this, message, false, new Runnable() {
                    @Override
                    public void run() {

                        int followMeId = jsonObject.get("follow_me_id").getAsInt();

                        if (mId == followMeId) {
                            finish();
                        }
                    }
                });
                break;
            case 15:

                final int followMeId = jsonObject.get("follow_me_id").getAsInt();

                Runnable runnable;
                if (mId == followMeId) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set before requesting info so the resulting setMessage
                            // call opens the message dialog once.
                            mShowMessageDialog = true;
                            showProgressBarInActionBar();
                            FollowMeWebHelper.followMeSessionInfo(mId);
                        }
                    };
                } else {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            navigateToFollowOthersActivity(followMeId);
                        }
                    };
                }

                new GoThereBaseDialog().show(this, message, runnable);

                break;
        }
    }


    /**
     * Null coordinates become 0, and the camera moves only when both latitude and longitude are
     * non-zero. For example, lat 48.2 with a null longitude gives (48.2, 0) and no move. A
     * Location built by init from null session coordinates therefore never moves the camera.
     */
    @Override
    public void animateCameraToLastPoint() {

        LatLng cameraCoordinates = null;

        if (mLastLocation != null) {

            double latitude = 0D;
            double longitude = 0D;

            if (mLastLocation.getLatitude() != null) {
                latitude = mLastLocation.getLatitude();
            }

            if (mLastLocation.getLongitude() != null) {
                longitude = mLastLocation.getLongitude();
            }

            cameraCoordinates = new LatLng(latitude, longitude);
        }

        if (cameraCoordinates != null && cameraCoordinates.latitude != 0 && cameraCoordinates.longitude != 0) {
            mMapHelper.animateCameraToLastPoint(cameraCoordinates);
        }
    }

    /**
     * Draws the own-position avatar on every update, but centres on it only while mLastLocation is
     * still null, that is before any session info or location data has set a target.
     */
    @Override
    public void onLocationUpdated(Location location) {

        mCurrentCoordinates = location.getCoordinates();
        mMapHelper.drawMyLocationAvatar(mCurrentCoordinates);

        if (mLastLocation == null && mAutoCenteringEnabled) {
            mMapHelper.animateCameraToLastPoint(mCurrentCoordinates);
        }

        Log.d(TAG, String.format("My location updated: accuracy = %f, lat = %f, lng = %f", location.getAccuracy(),
                location.getLatitude(), location.getLongitude()));

    }

    /**
     * Merges newly received locations with those already in the map helper. The HashSet removes
     * duplicates through Location's equals/hashCode, and the sort uses Location's natural
     * ordering. Example: new [B, C] and stored [A, B] give the set {A, B, C}, drawn as one sorted
     * list. An empty or null batch skips drawing but still redraws the avatar, re-centres and
     * refreshes the dialog.
     */
    private void onLocations(FollowMeLocation followMeLocation) {

        if (followMeLocation.getLocations() != null && !followMeLocation.getLocations().isEmpty()) {

            List<Location> locationList = new ArrayList<>(followMeLocation.getLocations());

            // We have two list of locations here. One which only has received right now
            // and one old list stored within Map Helper. We will join these into one
            // and sort by datetime, so that we have everything in the right order
            // and get rid of doubles

            if (!mMapHelper.getFilteredLocations().isEmpty()) {
                Set<Location> locationSet = new HashSet<>(locationList);
                locationSet.addAll(mMapHelper.getFilteredLocations());
                locationList = new ArrayList<>(locationSet);
            }

            Collections.sort(locationList);

            // The last element of the sorted list fills mLastLocation only when session info has
            // not given a usable one, so session info takes priority.
            if (mLastLocation == null || mLastLocation.isEmpty()) {
                mLastLocation = locationList.get(locationList.size() - 1);
            }

            mMapHelper.drawWay(locationList);

        }

        // The own-position avatar is redrawn after the path so it stays on the map with the new
        // way.
        if (mCurrentCoordinates != null) {
            mMapHelper.drawMyLocationAvatar(mCurrentCoordinates);
        }

        if (mAutoCenteringEnabled) {
            animateCameraToLastPoint();
        }

        if (mFollowOthersDialog != null) {
            mFollowOthersDialog.refreshLocation(followMeLocation);
        }
    }

    private void changeUpdatedAtTime(DateTime dateTime) {
        if (mFollowOthersDialog != null) {
            mFollowOthersDialog.refreshUpdatedAtTime(dateTime);
        }
    }

    /**
     * An empty session hides the bar. Otherwise, with a photo, the thumbnail goes to the icon and
     * the full photo to the dialog; without one, the avatar URL serves both. A null message is
     * shown as empty text.
     */
    private void setMessage(FollowMe followMe) {
        if (followMe.isEmpty()) {
            mLinearLayoutMessageBar.setVisibility(View.GONE);
        } else {
            mLinearLayoutMessageBar.setVisibility(View.VISIBLE);

            boolean hasPhoto = followMe.hasPhoto();
            String avatarUrl = hasPhoto ? followMe.getThumb() : followMe.getAvatarUrl();
            String photo = hasPhoto ? followMe.getFullPhoto() : followMe.getAvatarUrl();
            String message = followMe.getMessage();

            AvatarUtils.displayAvatar(hasPhoto, avatarUrl, mImageViewMessageIcon, followMe.fullName());

            mTextViewMessage.setText(message == null ? "" : message);

            // The pending show request is kept while the dialog does not exist yet, and consumed
            // on the first call where it does.
            if (mFollowMessageDialog != null) {
                mFollowMessageDialog.refresh(photo, message);
                if (mShowMessageDialog) {
                    mFollowMessageDialog.show();
                    mShowMessageDialog = false;
                }
            }
        }
    }

    /**
     * Shows the follower count with Locale.US so the number is formatted with ASCII digits; 3
     * followers gives "3 " followed by the app string. The dialog gets its own copy of the list.
     * Nothing changes when follower info is null.
     */
    private void setStatus(FollowMe followMe) {
        if (followMe.getFollowersInfo() != null) {
            String status = String.format(Locale.US, "%d %s", followMe.getFollowersInfo().size(),
                    getAppString("followers_in_session"));
            mTextViewStatus.setText(status);

            if (mFollowOthersDialog != null) {
                mFollowOthersDialog.refreshFollowers(new ArrayList<>(followMe.getFollowersInfo()));
            }
        }
    }

    /**
     * Requests session info and shows the blocking progress dialog that the code-12 branch of
     * onResponse dismisses.
     */
    public void init() {
        FollowMeWebHelper.followMeSessionInfo(mId);
        showProgressDialog();
    }

    /**
     * When the server sends no type, FOLLOWING or ENDED is derived from isActive, the options menu
     * is rebuilt, and the type is stored through FollowMeDao on a separate thread so the database
     * write stays off the UI thread. Dialogs are created only once and only when the session has a
     * user. Without a last location, mLastLocation is built from the session's own latitude and
     * longitude, which animateCameraToLastPoint skips if either is null or zero.
     */
    public void init(FollowMe followMe) {

        if (followMe.getType() == null) {
            mFollowMeType = followMe.isActive() ? FollowMeType.FOLLOWING : FollowMeType.ENDED;
            invalidateOptionsMenu();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    FollowMeDao followMeDao = new FollowMeDao(FollowOthersActivity.this);
                    followMeDao.updateType(mId, mFollowMeType);
                }
            }).start();

        } else {
            mFollowMeType = followMe.getType();
        }

        if (followMe.getUser() != null) {
            User user = followMe.getUser();

            setContactInfo(followMe.getUser(), followMe.getCreatedAt());

            if (mFollowOthersDialog == null) {
                mFollowOthersDialog = new FollowOthersDialog(this, user, user.getFullName());
            }

            if (mFollowMessageDialog == null) {
                mFollowMessageDialog = new FollowMessageDialog(this, user, user.getFullName());
            }
        }

        setAvatarOnMap(followMe.getUser());

        setMessage(followMe);

        setStatus(followMe);

        if (followMe.getLastLocation() == null) {
            mLastLocation = new Location();
            mLastLocation.setLatitude(followMe.getLatitude());
            mLastLocation.setLongitude(followMe.getLongitude());
        } else {
            mLastLocation = followMe.getLastLocation();
        }

    }

    /**
     * Opens the other session in a fresh instance with CLEAR_TOP. The show-update extra makes that
     * instance open its message dialog on first data, and this instance finishes.
     */
    @Override
    protected void navigateToFollowOthersActivity(int followMeId) {
        Intent intent = new Intent(this, FollowOthersActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_follow_me_session_id", followMeId);
        intent.putExtra("extra_map_follow_type", 0);
        intent.putExtra("extra_is_show_update_other", true);
        startActivity(intent);
        finish();
    }

    /**
     * Accepting an invite to the current session reloads it through init(); since mDataSet stays
     * true, the answer only refreshes message and status. Any other id opens that session instead.
     */
    @Override
    protected void handleAcceptFollowMeInvite(Integer followMeId) {
        dismissProgressDialog();
        if (followMeId.intValue() == mId) {
            //refresh data;
            init();
        } else {
            navigateToFollowOthersActivity(followMeId.intValue());
        }
    }

}
