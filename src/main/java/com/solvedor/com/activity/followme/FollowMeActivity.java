/*
 * Shows the user's own position on a map and lets them start, watch and end a 'follow me' session
 * that FollowMeService runs. The activity binds to the service and both sides talk through
 * Messengers: replies land on mTimerHandler on the main thread and switch the screen between its
 * started and stopped states or update the timer text. While a session is active, a Timer
 * refetches locations and sessions every 25 seconds, and two Rx subscriptions on
 * FollowMeSessionsRepository keep the counters, status bar and followers dialog current. init()
 * must run in onCreate before onStart, because onStart uses the location helper that init()
 * creates.
 */
package com.solvedor.com.activity.followme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.followme.invite.InviteFollowersActivity;
import com.solvedor.com.dialog.FinishSessionDialog;
import com.solvedor.com.dialog.followme.FollowMeSessionDialog;
import com.solvedor.com.dialog.followme.FollowersDialog;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.handler.UpdateLocationListener;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.MapHelper;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.FollowMeLocationResponse;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.view.UserPositionImageView;
import com.solvedor.com.view.wrapper.MapFragmentWrapper;

import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * For 'Follow me' feature
 */
public class FollowMeActivity extends BaseFollowMeActivity implements UpdateLocationListener, PushUiListener {

    private static final String TAG = FollowMeActivity.class.getSimpleName();

    public static final int RESULT_CODE_INVITE = 546;
    public static final int RESULT_CODE_NEW = 273;

    /**
     * Limit passed to fetchLocations, both when a session starts and on each refresh tick.
     */
    private static final int RESULT_LIMIT = 2;
    /**
     * Used as both the initial delay and the repeat interval, so the first refresh comes 25 s
     * after the timer starts.
     */
    private static final int TIMER_UPDATE_PERIOD = 25000; //25 sec.

    /**
     * Stays true until the service reports a started session. It makes onFollowMeStarted act once
     * per session and stops the refresh timer from running without a session.
     */
    private boolean mIsStopped = true;
    /**
     * Set in onStart so that the first location fix after the screen becomes visible centres the
     * camera once.
     */
    private boolean mAutoCenteringEnabled;

    private TextView mTextViewTimer;
    private TextView mTextViewFollowOtherCounter;
    private TextView mTextViewInviteCounter;
    private TextView mTextViewStatusBar;

    private ImageView mImageViewFollowOthers;
    private ImageView mImageViewSendMessage;
    private ImageView mImageViewInvite;

    private LinearLayout mLinearLayoutStatusBar;

    private Button mButtonEnd;
    private Button mButtonStart;
    private UserPositionImageView mUserPositionAvatarHidden;

    private FinishSessionDialog mFinishSessionDialog;
    private FollowersDialog mFollowersDialog;
    private FollowMeSessionDialog mFollowMeSessionDialog;

    private LocationHelper mLocationHelper;
    private MapHelper mMapHelper;
    private MapFragmentWrapper mSupportMapFragment;

    /**
     * Latest non-null fix from LocationHandler; the centre button animates to it.
     */
    private Location mLastLocation;

    /**
     * Volatile because the refresh TimerTask reads it on the Timer's thread while the main thread
     * writes it. Null means no session is active.
     */
    private volatile Integer mFollowMeId;
    /**
     * Disposed in onDestroy and before init() resubscribes.
     */
    private Disposable mFollowingDisposable;
    /**
     * Also disposed when a session stops and before observeFollowers() resubscribes, so at most
     * one invitations subscription is live at a time.
     */
    private Disposable mInvitationsDisposables;

    /**
     * Non-null only while refreshing is scheduled; startRefreshTimer uses this as its guard
     * against double scheduling.
     */
    private Timer mRefreshTimer;
    private TimerTask mRefreshTimerTask;

    /**
     * One-shot flag from the launch intent: the first followers emission opens the dialog and then
     * clears it.
     */
    private boolean mShowFollowers;
    /**
     * Pending request to show the finish dialog, taken from the stop action. It is saved across
     * recreation and consumed in onServiceConnected.
     */
    private boolean mIsIntentStop;

    /** Messenger for communicating with service. */
    private Messenger mFollowMeService;
    /** Flag indicating whether we have called bind on the service. */
    private boolean mIsBound;

    /**
     * Bound to the main looper so service replies can touch views. Code 4 carries a session id, 5
     * reports a stop, 7 carries timer text and 8 carries an error.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // The id may be null; onFollowMeStarted then handles it as a stop.
                    Integer followMeId = (Integer) msg.obj;
                    onFollowMeStarted(followMeId);
                    break;
                case 5:
                    dismissProgressDialog();
                    onFollowMeStopped();
                    break;
                case 7:
                    String time = (String) msg.obj;
                    mTextViewTimer.setText(time);
                    break;
                case 8:
                    onServerResponseError((Throwable) msg.obj);
                    break;
            }
        }
    };

    /**
     * Set as replyTo on every outgoing message so that the service can answer into mTimerHandler.
     */
    private final Messenger mMessenger = new Messenger(mTimerHandler);

    private final ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mFollowMeService = new Messenger(service);

            //get followMe timer tick
            sendMessageToService(Message.obtain(null, 2));

            // A stop request from the launch intent or from restored state is only shown here,
            // once the service connection is up.
            if (mIsIntentStop) {
                mIsIntentStop = false;
                showFinishSessionDialog();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mFollowMeService = null;
        }

    };

    /**
     * Tapping the timer opens the session dialog only while a session id is held.
     */
    private View.OnClickListener mTextViewTimerListener = v -> {
        if (mFollowMeId != null) {
            mFollowMeSessionDialog.show();
        }
    };

    /**
     * Runs when the user confirms ending the session. The progress dialog it shows is dismissed on
     * reply 5 or in onResponseError. The stop is sent as a start command with value 3 and the
     * current session id.
     */
    private final Runnable mStopFollowMeRunnable = () -> {
        showProgressDialog();

        Intent intent = new Intent(FollowMeActivity.this, FollowMeService.class);
        intent.putExtra("extra_follow_me_service_start_command", 3);
        intent.putExtra("extra_follow_me_session_id", mFollowMeId);
        startService(intent);
    };

    /**
     * The start and end buttons share this listener. With a session it asks to finish; without one
     * it opens the invite screen, but only when the location permission check returns true.
     */
    private final View.OnClickListener mButtonListener = v -> {
        if (mFollowMeId != null) {
            showFinishSessionDialog();
        } else {
            if (AppPermissionsHelper.askPermissionLocation(FollowMeActivity.this, false)) {
                navigateToInviteFollowersActivity();
            }
        }
    };

    private final View.OnClickListener mImageViewFollowOthersListener = v -> navigateToFollowersActivity();
    private final View.OnClickListener mImageViewSendMessageListener = v -> navigateToFollowMeSendMessageActivity();
    private final View.OnClickListener mImageViewInviteListener = v -> navigateToInviteFollowersActivity();
    private final View.OnClickListener mLinearLayoutStatusBarListener = v -> mFollowersDialog.show();
    private final View.OnClickListener mImageViewCentreClickListener = v -> animateCameraToLastPoint();

    private LocationHelper.LocationHelperListener mLocationHelperListener = () -> Log.d(TAG, "Location service connected");

    /**
     * Clears both progress indicators and toasts the server message, if there is one. The
     * application context is used so the toast does not depend on this activity.
     */
    @Override
    protected void onResponseError(Bundle bundle) {
        dismissProgressDialog();
        dismissProgressBarInActionBar();

        String errorMsg = bundle.getString("extra_error_msg");
        if (errorMsg != null) {
            Toast.makeText(SftyApplication.getAppContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_me);
        initToolbar(R.id.toolbar_main_layout, getAppString("follow_me"));
        // Binding comes first, so the connection callback can pick up mIsIntentStop once it is set
        // below.
        doBindService();
        // Restored state wins over the intent, so a recreated screen keeps a stop request that is
        // still pending instead of rereading the original action.
        if (savedInstanceState != null) {
            mIsIntentStop = savedInstanceState.getBoolean("extra_stop_follow_me", false);
        } else {
            mIsIntentStop = getIntent().getAction() != null && getIntent().getAction().
                    equals("extra_stop_follow_me");
        }

        // Only on a fresh launch. This runs before init(), which overwrites mFollowMeId with the
        // user's stored id, so the invite screen gets the id from the intent (-1 if the extra is
        // missing).
        if (getIntent().getBooleanExtra("extra_goto_invite_followers", false) && savedInstanceState == null) {
            mFollowMeId = getIntent().getIntExtra("extra_follow_me_session_id", -1);
            navigateToInviteFollowersActivity();
        }

        mUserPositionAvatarHidden = (UserPositionImageView) findViewById(R.id.activity_follow_me_avatar_hidden);
        mShowFollowers = getIntent().getBooleanExtra("extra_show_followers", false);
        mSupportMapFragment = (MapFragmentWrapper) getSupportFragmentManager().findFragmentById(R.id.activity_follow_me_fr_map);
        mTextViewTimer = (TextView) findViewById(R.id.activity_follow_me_tv_timer);
        mTextViewFollowOtherCounter = (TextView) findViewById(R.id.activity_follow_me_tv_follow_others_counter);
        mTextViewInviteCounter = (TextView) findViewById(R.id.activity_follow_me_tv_invite_counter);
        mTextViewStatusBar = (TextView) findViewById(R.id.activity_follow_me_tv_status_bar);
        mImageViewFollowOthers = (ImageView) findViewById(R.id.activity_follow_me_iv_follow_others);
        mImageViewSendMessage = (ImageView) findViewById(R.id.activity_follow_me_iv_send_message);
        mImageViewInvite = (ImageView) findViewById(R.id.activity_follow_me_iv_invite);
        mLinearLayoutStatusBar = (LinearLayout) findViewById(R.id.activity_follow_me_ll_status_bar);
        mButtonEnd = (Button) findViewById(R.id.activity_follow_me_btn_end);
        mButtonStart = (Button) findViewById(R.id.activity_follow_me_btn_start);

        mTextViewTimer.setOnClickListener(mTextViewTimerListener);
        mImageViewFollowOthers.setOnClickListener(mImageViewFollowOthersListener);
        mImageViewSendMessage.setOnClickListener(mImageViewSendMessageListener);
        mImageViewInvite.setOnClickListener(mImageViewInviteListener);
        mLinearLayoutStatusBar.setOnClickListener(mLinearLayoutStatusBarListener);
        mButtonEnd.setOnClickListener(mButtonListener);
        mButtonStart.setOnClickListener(mButtonListener);
        findViewById(R.id.activity_follow_me_centre).setOnClickListener(mImageViewCentreClickListener);
        // Must come last: init() uses the map fragment and view fields assigned above.
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An intent without the stop action clears any pending stop request.
            mIsIntentStop = intent.getAction() != null && intent.getAction().equals("extra_stop_follow_me");
            if (mIsIntentStop) {
                showFinishSessionDialog();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-arms one-time camera centring each time the screen becomes visible.
        mAutoCenteringEnabled = true;
        mLocationHelper.findLocation();
        LocationHandler.getInstance(this).setListener(this);
        // Resumes periodic refresh only while a session is active; onStop cancels it.
        if (!mIsStopped) {
            startRefreshTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the session dialog and stops refreshing while hidden. It also detaches from
        // LocationHandler so location updates stop reaching this screen.
        mFollowMeSessionDialog.dismiss();
        stopRefreshTimer();
        LocationHandler.getInstance(this).setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_stop_follow_me", mIsIntentStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding first sends message 3 to the service, then both repository subscriptions are
        // released.
        doUnbindService();

        if (mFollowingDisposable != null) {
            mFollowingDisposable.dispose();
        }
        if (mInvitationsDisposables != null) {
            mInvitationsDisposables.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        // Requests 31 and 32 only close the progress dialog. For request 34 the bundle holds a
        // FollowMeLocationResponse under "extra_response", which refreshes the session dialog.
        switch (requestCode) {
            case 31:
                dismissProgressDialog();
                break;
            case 32:
                dismissProgressDialog();
                break;
            case 34:
                FollowMeLocationResponse response = (FollowMeLocationResponse) data.getSerializable("extra_response");
                if (response != null) {
                    mFollowMeSessionDialog.refresh(response.getFollowMeLocation());
                }
                break;
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        // Null fixes are ignored, so mLastLocation always holds the last real fix.
        if (location != null) {
            mMapHelper.drawMyLocationAvatar(location.getCoordinates(), location.getAccuracy().floatValue());
            mLastLocation = location;

            // Centres the camera only on the first fix after onStart, so the user can pan freely
            // afterwards.
            if (mAutoCenteringEnabled) {
                animateCameraToLastPoint();
                mAutoCenteringEnabled = false;
            }
        }
    }

    /**
     * Each emitted invitation list is processed in two steps. The first flatMap counts "pending"
     * entries, posts that count to the invite badge on the main thread, and passes the whole list
     * on. The second keeps only "accepted" entries for the status bar and the followers dialog.
     * Example: 2 pending and 1 accepted gives a badge of "2" and a status bar starting with "1 ".
     */
    private void observeFollowers() {
        FollowMeSessionsRepository followMeSessionsRepository = FollowMeSessionsRepository.getInstance();

        if (mInvitationsDisposables != null) {
            mInvitationsDisposables.dispose();
        }

        mInvitationsDisposables = followMeSessionsRepository.getSubjectMyInvitations().
                filter(filterForNotification())
                .map(Notification::getValue)
                .flatMap(invites -> Observable.fromIterable(invites)
                        .filter(invite -> "pending".equals(invite.getStatus()))
                        .toList()
                        .map(List::size)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(this::setInvitationAmount)
                        .toObservable()
                        .map(size -> invites))

                .flatMap(followers -> Observable.fromIterable(followers)
                        .filter(follower -> "accepted".equals(follower.getStatus()))
                        .toList()
                        .toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    initStatusBar(list.size());
                    mFollowersDialog.refresh(list);
                    if (mShowFollowers) {
                        mFollowersDialog.show();
                        mShowFollowers = false;
                    }
                }, this::onServerResponseError);

        // The fetch is triggered after subscribing so that its result reaches the new
        // subscription.
        followMeSessionsRepository.fetchAllSessions();
    }

    private void onFollowMeStarted(Integer followMeId) {
        // A start reply without an id resets the screen to the stopped state.
        if (followMeId == null) {
            onFollowMeStopped();
        } else {
            // Skips repeated start reports for a session that is already running, so the timer and
            // subscriptions are not set up twice.
            if (mIsStopped) {
                mIsStopped = false;
                mFollowMeId = followMeId;
                initViewElements(true);
                FollowMeWebHelper.fetchLocations(mFollowMeId, RESULT_LIMIT);
                observeFollowers();
                startRefreshTimer();
            }
        }
    }

    /**
     * Returns to the stopped state: a new location lookup, the start layout, no timer and no
     * invitations subscription. The following-others subscription stays alive.
     */
    private void onFollowMeStopped() {
        mIsStopped = true;
        mFollowMeId = null;
        mLocationHelper.findLocation();
        initViewElements(false);
        stopRefreshTimer();
        if (mInvitationsDisposables != null) {
            mInvitationsDisposables.dispose();
        }
    }

    private void init() {
        // Without a current user there is nothing to show, so user info is refetched and the
        // screen closes.
        User user = mUserDao.getCurrent();
        if (user != null) {
            mFollowMeId = user.getFollowMeId();
            mLocationHelper = new LocationHelper(this, mLocationHelperListener);
            mMapHelper = new MapHelper(mSupportMapFragment, null);
            mMapHelper.setShowAccuracyCircle(false);
            mFollowersDialog = new FollowersDialog(this, user);
            mFollowMeSessionDialog = new FollowMeSessionDialog(this, user, user.getFullName());
            setAvatarOnMap(user);
            initViewElements(mFollowMeId != null);

            if (mFollowingDisposable != null) {
                mFollowingDisposable.dispose();
            }

            // Counts other users' sessions whose type is FOLLOWING and shows the count on the
            // follow-others badge. An error reaches onServerResponseError through the filter.
            mFollowingDisposable = FollowMeSessionsRepository.getInstance().getSubjectSessionsOther()
                    .filter(filterForNotification())
                    .map(Notification::getValue)

                    .flatMap(followers -> Observable.fromIterable(followers)
                            .filter(follower -> FollowMeType.FOLLOWING.equals(follower.getType()))
                            .toList()
                            .toObservable())
                    .map(List::size)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setFollowersAmount, this::onServerResponseError);
        } else {
            UserWebHelper.fetchUserInfo();
            finish();
        }
    }

    /**
     * Passes only onNext notifications. Errors are reported and then dropped, so the stream keeps
     * running; completions are dropped silently.
     */
    private Predicate<Notification> filterForNotification() {
        return notification -> {
            if (notification.isOnNext()) {
                return true;
            } else if (notification.isOnError()) {
                onServerResponseError(notification.getError());
            }
            return false;
        };
    }

    private void initStatusBar(int followersSize) {
        String msg = mLocalizedStrings.getMessage("trustees_are_following");
        // For example, 3 accepted followers gives "3 " followed by the localized message.
        mTextViewStatusBar.setText(Integer.toString(followersSize) + " " + msg);
    }

    private void setInvitationAmount(int amount) {
        // Zero shows an empty badge rather than "0"; the same applies to setFollowersAmount.
        mTextViewInviteCounter.setText(amount == 0 ? "" : String.valueOf(amount));
    }

    private void setFollowersAmount(int amount) {
        mTextViewFollowOtherCounter.setText(amount == 0 ? "" : String.valueOf(amount));
    }

    /**
     * Alpha 60 out of 255 dims the invite and message icons, and they are made unclickable without
     * a session. The follow-others icon stays enabled in both states.
     */
    private void initViewElements(boolean started) {
        mButtonEnd.setVisibility(started ? View.VISIBLE : View.GONE);
        mButtonStart.setVisibility(started ? View.GONE : View.VISIBLE);
        mLinearLayoutStatusBar.setVisibility(started ? View.VISIBLE : View.GONE);

        mTextViewInviteCounter.setVisibility(started ? View.VISIBLE : View.GONE);
        mImageViewInvite.setImageAlpha(started ? 255 : 60);
        mImageViewInvite.setClickable(started);

        mImageViewSendMessage.setImageAlpha(started ? 255 : 60);
        mImageViewSendMessage.setClickable(started);

        if (!started) {
            // Resets the timer text because the service's tick no longer updates it once a session
            // ends.
            mTextViewTimer.setText("00:00:00");
        }
    }

    /**
     * Does nothing when a timer already exists or no session is active, so calling it repeatedly
     * is harmless.
     */
    private void startRefreshTimer() {
        if (mRefreshTimer == null && !mIsStopped) {
            if (mRefreshTimerTask != null) {
                mRefreshTimerTask.cancel();
                mRefreshTimerTask = null;
            }

            mRefreshTimer = new Timer();
            mRefreshTimerTask = new TimerTask() {
                public void run() {
                    // The id is read once into a local, so the null check and the fetches see the
                    // same value even if the main thread clears the field meanwhile.
                    Integer followMeId = mFollowMeId;
                    if (followMeId != null) {
                        FollowMeWebHelper.fetchLocations(followMeId, RESULT_LIMIT);
                        FollowMeSessionsRepository.getInstance().fetchAllSessions();
                    }
                }
            };

            // The task runs on the Timer's own background thread, so both fetches start off the
            // main thread.
            mRefreshTimer.schedule(mRefreshTimerTask, TIMER_UPDATE_PERIOD, TIMER_UPDATE_PERIOD);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled to let startRefreshTimer
     * build a fresh one.
     */
    private void stopRefreshTimer() {
        if (mRefreshTimer != null) {
            if (mRefreshTimerTask != null) {
                mRefreshTimerTask.cancel();
                mRefreshTimerTask = null;
            }

            mRefreshTimer.purge();
            mRefreshTimer.cancel();
            mRefreshTimer = null;
        }
    }

    private void navigateToInviteFollowersActivity() {
        Intent intent = new Intent(this, InviteFollowersActivity.class);
        // The session id is attached only when one exists; the result of request code 32764 goes
        // to onActivityResult, which only calls super.
        if (mFollowMeId != null) {
            intent.putExtra("extra_follow_me_session_id", mFollowMeId.intValue());
        }
        FollowMeActivity.this.startActivityForResult(intent, 32764);
    }

    private void navigateToFollowersActivity() {
        Intent intent = new Intent(FollowMeActivity.this, FollowersActivity.class);
        List<FollowMe> followers = mFollowMeDao.getFollowersByType(FollowMeType.FOLLOWING);
        // With exactly one followed session its id is passed, presumably so that session opens
        // directly; otherwise no id is passed.
        if (followers != null && followers.size() == 1) {
            intent.putExtra("extra_follow_other_session_id", followers.get(0).getId());
        }
        startActivity(intent);
    }

    private void navigateToFollowMeSendMessageActivity() {
        Intent intent = new Intent(FollowMeActivity.this, FollowMeSendMessageActivity.class);
        // The id is passed as an Integer; the message icon is only clickable while a session
        // exists.
        intent.putExtra("extra_follow_me_session_id", mFollowMeId);
        startActivity(intent);
    }

    @Override
    public void onPush(int action, JsonObject object, String messageText) {
        // Push actions 10, 12, 14 and 15 trigger a session refetch, which the repository
        // subscriptions then show; other actions are ignored.
        switch (action) {
            case 10:
            case 12:
            case 14:
            case 15:
                FollowMeSessionsRepository.getInstance().fetchAllSessions();
                break;
        }
    }

    @Override
    public void refresh() {
        // nothing to refresh
    }

    protected void setAvatarOnMap(User user) {
        if (user != null) {
            mMapHelper.setUserData(mUserPositionAvatarHidden, user);
        } else {
            // The cast makes the null call resolve to the User overload of setUserData.
            mMapHelper.setUserData(mUserPositionAvatarHidden, (User) null);
        }
    }

    private void animateCameraToLastPoint() {
        LatLng lastPoint = null;
        if (mLastLocation != null) {
            // A missing latitude or longitude becomes 0. Without any fix, null is passed and
            // MapHelper decides what to do.
            double lat = mLastLocation.getLatitude() != null ? mLastLocation.getLatitude() : 0;
            double lng = mLastLocation.getLongitude() != null ? mLastLocation.getLongitude() : 0;
            lastPoint = new LatLng(lat, lng);
        }
        mMapHelper.animateCameraToLastPoint(lastPoint);
    }

    private void doBindService() {
        // Establish a connection with the service.
        bindService(new Intent(this, FollowMeService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // Unregister from the service before unbinding.
            sendMessageToService(Message.obtain(null, 3));

            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
            mFollowMeService = null;
        }
    }

    private void sendMessageToService(Message messageToService) {
        // Messages are dropped silently while not connected, and a RemoteException is only logged.
        if (mFollowMeService != null) {
            try {
                messageToService.replyTo = mMessenger;
                mFollowMeService.send(messageToService);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void showFinishSessionDialog() {
        // The dialog is created on first use and reused; the stop runnable runs when the user
        // confirms.
        if (mFinishSessionDialog == null) {
            mFinishSessionDialog = new FinishSessionDialog();
        }
        mFinishSessionDialog.show(this, mStopFollowMeRunnable);
    }
}
