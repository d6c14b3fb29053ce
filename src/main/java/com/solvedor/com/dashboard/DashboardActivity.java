/*
 * Runs the main dashboard screen: a ViewPager whose page 0 is the SFTY NOW page and whose later
 * pages are homes, plus the follow-me, help-other, badge and menu controls. It is the passive view
 * for two presenters, passing clicks and push events to them and turning their callbacks into
 * screen changes, dialogs and activity launches. Follow-me sessions live in FollowMeService, which
 * the activity starts and stops with intents; it also binds to the service in onCreate and
 * registers mMessenger to get start, stop, error and timer messages on the main looper. The timer
 * state is republished through the BehaviorSubject returned by getObservable, and onDestroy undoes
 * the binding and any pending blink.
 */
package com.solvedor.com.dashboard;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.UpdatedUserAgreementActivity;
import com.solvedor.com.activity.followme.BaseMapFollowActivity;
import com.solvedor.com.activity.followme.FollowAlarmActivity;
import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.activity.settings.FamAgreementActivity;
import com.solvedor.com.activity.settings.FirstUsageMotionAlarmActivity;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.dashboard.contracts.DashboardContract;
import com.solvedor.com.dashboard.contracts.FollowMeContract;
import com.solvedor.com.dashboard.fragments.FollowOtherDialogFragment;
import com.solvedor.com.dashboard.presenters.DashboardPresenter;
import com.solvedor.com.dashboard.presenters.FollowMePresenter;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.dialog.FinishSessionDialog;
import com.solvedor.com.dialog.ReInviteDialog;
import com.solvedor.com.eventbus.NotificationActionEvent;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.AvatarHelper;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.helper.GpsChecker;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.home.activities.ContactsListActivity;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.navigation.event.ShowFollowersEvent;
import com.solvedor.com.service.FcmIntentService;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.sftynow.SftyNowFollowMeHandler;
import com.solvedor.com.sftynow.SftyNowFollowOtherHandler;
import com.solvedor.com.view.CirclePageIndicator;
import com.solvedor.com.viewmodel.SmsHelperViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both contract views plus the dialog and SFTY NOW handler callbacks, so every
 * presenter and page callback ends up in this one activity.
 */
public class DashboardActivity extends BaseAppCompatActivity implements PushUiListener,
        DashboardContract.View, FollowMeContract.View, FollowOtherDialogFragment.FollowOtherDialogListener,
        SftyNowFollowMeHandler, SftyNowFollowOtherHandler {

    /**
     * Analytics screen-name pattern; with a home titled "Cabin" it yields "DB: Cabin".
     */
    private static final String DASHBOARD_FRAGMENT_NAME_TEMPLATE = "DB: %1$s";
    private static final String SFTY_NOW_FRAGMENT_NAME = "SFTY NOW";
    private static final float TARGET_ALPHA = .8f;
    private static final float SOURCE_ALPHA = 1;
    private static final int BLINK_DURATION_MILLIS = 500;
    /**
     * Passed to setOffscreenPageLimit, so ViewPager keeps up to four pages on each side of the
     * current one alive instead of recreating them while swiping.
     */
    private static final int PAGE_LIMIT = 4;
    /**
     * Delay in milliseconds before a follow-other dialog tap is acted on.
     */
    private static final int DELAY_FOR_FEEDBACK = 50;

    /**
     * Sends the selected page to the dashboard presenter and logs an analytics screen for it.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The adapter maps the pager position to a home id, and the presenter gets it for
            // every page, including page 0.
            int homeId = mPagerAdapter.getHomeId(position);
            mDashboardPresenter.onHomeDisplayed(homeId);

            String name;
            // Page 0 is the SFTY NOW page, so homes start at position 1. Position 3, for example,
            // reads home index 2 from the adapter.
            if (position == 0) {
                name = String.format(DASHBOARD_FRAGMENT_NAME_TEMPLATE, SFTY_NOW_FRAGMENT_NAME);
            } else {
                Home home = mPagerAdapter.getHome(position - 1);
                name = String.format(DASHBOARD_FRAGMENT_NAME_TEMPLATE, home.getTitle());
            }
            sendAnalyticsScreen(name);
        }
    }

    /**
     * Main-looper handler shared by the icon blink restore and the delayed dialog actions.
     */
    private final Handler mPendingActionHandler = new Handler(Looper.getMainLooper());
    /**
     * A BehaviorSubject hands its latest value to each new subscriber. Anything subscribing
     * through getObservable therefore sees FOLLOW_ME_STOP until the service reports a start, and
     * after that the last timer string.
     */
    private final BehaviorSubject<String> mFollowMeTimerUpdating = BehaviorSubject.createDefault(
            "FOLLOW_ME_STOP");
    /**
     * Restores the follow-me icon to full opacity; it is posted after each timer tick dims the
     * icon.
     */
    private final Runnable mRunnableIconFollowMeBlinking = () -> this.mIconFollowMe.setAlpha(SOURCE_ALPHA);
    private SmsHelperViewModel smsHelperViewModel;
    private AppCompatTextView mBadgeCount;
    private AppCompatImageView mIconFollowMe;
    private AppCompatImageView mIconHelpOther;
    private View mViewHomeContainer;
    private View mViewBadgeContainer;
    private View mViewDownGrayArea;
    private View mViewBannerContainer;
    private ViewPager mViewPager;
    private CirclePageIndicator mViewPagerIndicator;

    private HomePagerAdapter mPagerAdapter;
    /**
     * Assigned only in setPresenter. The DashboardPresenter built in onCreate is not stored here,
     * so this field stays null until setPresenter(DashboardContract.Presenter) is called.
     */
    private DashboardContract.Presenter mDashboardPresenter;
    private FollowMeContract.Presenter mFollowMePresenter;
    private ReInviteDialog mReInviteDialog;
    private FollowOtherDialogFragment mFollowOtherDialog;
    private FinishSessionDialog mFinishSessionDialog;

    /**
     * Set when bindService is requested, not when the connection arrives, so it can be true while
     * mFollowMeService is still null.
     */
    protected boolean mIsBound;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected or unbinding.
     */
    private Messenger mFollowMeService;

    // Receives session state and timer updates from FollowMeService
    @SuppressLint("HandlerLeak")
    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FollowMeService.MSG_FOLLOW_ME_ON_STARTED:
                    // The service puts the session id in msg.obj as an Integer; another type there
                    // throws ClassCastException on this cast.
                    mFollowMePresenter.onSessionStarted((Integer) msg.obj);
                    mFollowMeTimerUpdating.onNext("FOLLOW_ME_START");
                    break;
                case FollowMeService.MSG_FOLLOW_ME_ON_STOPPED:
                    mFollowMePresenter.onSessionFinished();
                    mFollowMeTimerUpdating.onNext("FOLLOW_ME_STOP");
                    break;
                case FollowMeService.MSG_SERVER_RESPONSE_ERROR:
                    Throwable error = (Throwable) msg.obj;
                    onServerResponseError(error);
                    break;
                case FollowMeService.MSG_FOLLOW_ME_UPDATE_TIMER:
                    // Each MSG_FOLLOW_ME_UPDATE_TIMER tick dims the icon to 0.8 alpha, and
                    // mRunnableIconFollowMeBlinking restores it to 1 after 500 ms. This gives one
                    // blink per update.
                    mIconFollowMe.setAlpha(TARGET_ALPHA);
                    mPendingActionHandler.postDelayed(mRunnableIconFollowMeBlinking,
                            BLINK_DURATION_MILLIS);
                    String elapsedHours = (String) msg.obj;
                    mFollowMeTimerUpdating.onNext(elapsedHours);
                    break;
            }
        }
    });

    private final ReInviteDialog.Listener mReInviteListener = new ReInviteDialog.Listener() {
        @Override
        public void onYesClick() {
            LatLng location = SftyApplication.fetchLastLocation();
            mFollowMePresenter.startSession(location);
        }

        @Override
        public void onReselectClick() {
            mFollowMePresenter.selectFollowers();
        }
    };

    /**
     * Connects the binding made in doBindService to the listener registration.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service binder so messages can be sent to it; replyTo on the next message
            // lets the service reply to mMessenger.
            mFollowMeService = new Messenger(service);
            try {
                // Register this activity as a client of the service
                Message msg = Message.obtain(null, FollowMeService.MSG_ADD_LISTENER);
                msg.replyTo = mMessenger;
                mFollowMeService.send(msg);
            } catch (RemoteException e) {
                // A failed registration is only logged, so this activity then gets no session or
                // timer messages from the service.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mFollowMeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is requested right after the layout is set. Messages that arrive on mMessenger
        // call mFollowMePresenter and mIconFollowMe, which are assigned later in this method.
        setContentView(R.layout.activity_main);
        doBindService();

        MapsInitializer.initialize(getApplicationContext());

        smsHelperViewModel = ViewModelProviders.of(this).get(SmsHelperViewModel.class);
        // Only a non-null contact emitted by the view model gets an invite SMS. A null emission is
        // ignored.
        smsHelperViewModel.observeContactSms(this, contact -> {
            if (contact != null) {
                SmsHelper.getInstance().sendInviteSms(DashboardActivity.this, contact);
            }
        });

        mBadgeCount = findViewById(R.id.badge);
        mIconFollowMe = findViewById(R.id.iv_follow_me);
        mIconHelpOther = findViewById(R.id.iv_help_other);
        mViewHomeContainer = findViewById(R.id.fragment_main_ll_home_container);
        mViewBadgeContainer = findViewById(R.id.badge_container);
        mViewBannerContainer = findViewById(R.id.fragment_main_ll_banner_container);
        mViewDownGrayArea = findViewById(R.id.bg_down);

        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.fragment_main_vp);
        // Keeps up to four neighbouring home pages on each side alive so swiping does not rebuild
        // them.
        mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new DetailOnPageChangeListener());

        mViewPagerIndicator = findViewById(R.id.fragment_main_indicator);
        mViewPagerIndicator.setViewPager(mViewPager);
        // Returning true consumes every touch, so the indicator only shows the position and cannot
        // change pages itself.
        mViewPagerIndicator.setOnTouchListener((view, motionEvent) -> true);

        // The presenter is told whether the activity is being recreated from saved state.
        new DashboardPresenter(DashboardActivity.this, savedInstanceState != null, AndroidSchedulers.mainThread());
        mFollowMePresenter = new FollowMePresenter(DashboardActivity.this, AndroidSchedulers.mainThread());

        mIconFollowMe.setOnClickListener(__ -> {
            // The follow-me action only goes ahead when all location permissions are already
            // granted. Otherwise the helper handles the request and this click does nothing more.
            boolean isAllGranted = AppPermissionsHelper.askPermissionLocation(DashboardActivity.this, false);
            if (isAllGranted) {
                mFollowMePresenter.onIconFollowMeClick();
            }
        });

        mIconHelpOther.setOnClickListener(__ -> mDashboardPresenter.onIconHelpOtherClick());

        mViewBannerContainer.setOnClickListener(__ -> mDashboardPresenter.onBannerClick());

        // The banner's like button does the same thing as tapping the banner.
        findViewById(R.id.dashboard_banner_like_button).setOnClickListener(
                __ -> mDashboardPresenter.onBannerClick());

        findViewById(R.id.iv_menu).setOnClickListener(view -> mDashboardPresenter.onMenuIconClick());
        UserHelper.getInstance().loggedIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // REQUEST_CODE_UPDATED_USER_AGREEMENT is the request code used by
            // displayUpdatedUserAgreement. After the agreement screen returns, the push that
            // launched this activity is handled.
            case IntentConstants.REQUEST_CODE_SEND_SMS:
                // Returning from the SMS screen lets the view model continue via
                // sendNextSmsIfExist. The observer set in onCreate sends an invite for any
                // non-null contact it emits.
                smsHelperViewModel.sendNextSmsIfExist();
                break;
            case IntentConstants.REQUEST_CODE_UPDATED_USER_AGREEMENT:
                handlePushNotification();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing notif_push_type reads as the default -1, and such intents are ignored.
        // getIntent still returns the launching intent here because setIntent is not called, so
        // handlePushNotification does not see these extras.
        if (intent.getExtras() != null) {
            int pushType = intent.getExtras().getInt("notif_push_type", -1);

            if (pushType != -1) {
                FcmIntentService.sendMessage(pushType, intent.getExtras());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscriptions, the badge and the presenter refreshes all run on every resume, not only
        // on the first start.
        subscribe();
        onBadgeChanges();
        mDashboardPresenter.checkForHomesUpdates();
        mDashboardPresenter.fetchTrusteeInTroubleList();
        SftyApplication.clearAnalyticsUserId();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen at once: finish runs only if the user confirms the
        // dialog.
        BaseDialog.showAlertLogout(this, "you_want_to_exit", this::finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are told first, then the pending icon restore is removed so it cannot
        // run on a destroyed view. Unbinding comes last and also unregisters mMessenger from the
        // service.
        mFollowMePresenter.onViewDestroyed();
        mDashboardPresenter.onViewDestroyed();
        mPendingActionHandler.removeCallbacks(mRunnableIconFollowMeBlinking);
        doUnbindService();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onPush(int pushType, JsonObject notif, String extra) {
        // A push that arrives while this screen is listening goes to the presenter as a foreground
        // notification. Launch intents take the background path in handlePushNotification instead.
        mDashboardPresenter.handleForegroundNotification(pushType, notif, extra);
    }

    /**
     * A sticky event posted before this subscriber registered is still delivered on registration.
     * Removing it afterwards stops the same action from being repeated on a later registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotificationActionEvent(NotificationActionEvent notificationActionEvent) {
        // Only action type 0 scrolls to a home; the event is removed whatever its type.
        if (notificationActionEvent.mActionType == 0) {
            scrollToStartHome(notificationActionEvent.mHomeId);
        }
        EventBus.getDefault().removeStickyEvent(notificationActionEvent);
    }

    @Override
    public void setPresenter(DashboardContract.Presenter presenter) {
        mDashboardPresenter = presenter;
    }

    @Override
    public void setPresenter(FollowMeContract.Presenter presenter) {
        mFollowMePresenter = presenter;
    }

    @Override
    public void displayFollowOthersIcon() {
        mIconFollowMe.setImageResource(R.drawable.ic_follow_others);
    }

    @Override
    public void displayFollowMeIcon() {
        mIconFollowMe.setImageResource(R.drawable.ic_follow_me);
    }

    @Override
    public void onHomesUpdated(List<Home> homeList) {
        // Incremental update passed to the adapter; setHomes replaces the list and forces a
        // refresh instead.
        mPagerAdapter.onHomesUpdated(homeList);
    }

    @Override
    public void setHomes(List<Home> homes) {
        mPagerAdapter.setHomes(homes);
        // notifyDataSetChanged makes the pager recount and rebind its pages after the list is
        // replaced.
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayHomeList() {
        mViewBannerContainer.setVisibility(View.GONE);
        mViewDownGrayArea.setVisibility(View.VISIBLE);
        mViewHomeContainer.setVisibility(View.VISIBLE);
        mViewPagerIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void displaySftyNow() {
        // An empty home list leaves only what the adapter shows without homes. The capacity of 1
        // does not add an element.
        setHomes(new ArrayList<>(1));
    }

    @Override
    public void displayHelpOtherIcon() {
        mIconHelpOther.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHelpOtherIcon() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        mIconHelpOther.setVisibility(View.INVISIBLE);
    }

    private void scrollToStartHome(Integer homeId) {
        // A null id means no target home, so nothing scrolls. If no home matches, the loop ends
        // without scrolling as well.
        if (homeId == null) {
            return;
        }

        List<Home> homeList = mPagerAdapter.getHomeList();

        for (int i = 0; i < homeList.size(); i++) {
            int id = homeList.get(i).getId();

            // homeId is unboxed for this comparison; the first matching index wins.
            if (id == homeId) {
                scrollToHome(i);
                break;
            }
        }
    }

    @Override
    public void scrollToHome(int homeIndex) {
        // Home indexes are shifted by one because page 0 is SFTY NOW. homeIndex 2 becomes page 3,
        // and it is used only when the adapter has more than 3 pages.
        int position = homeIndex + 1;

        if (position < mPagerAdapter.getCount()) {
            // Posting to the pager runs the smooth scroll after the current UI work, for example
            // after an adapter update in the same pass.
            mViewPager.post(() -> mViewPager.setCurrentItem(position, true));
        }
    }

    @Override
    public void displayInfoDialog(String title, String text, Runnable action) {
        BaseDialog.showAlertOkButton(this, title, text, true, action);
    }

    @Override
    public void removeHome(int position) {
        mPagerAdapter.removeItem(position);
    }

    @Override
    public void onCurrentUserIssue() {
        UserHelper.getInstance().clearAllData(this);
        // Killing the process ends the app straight after its data is cleared, so no code after
        // this point runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onLocationUsage() {
        LocationHelper locationHelper = new LocationHelper(this);
        locationHelper.onHighAccuracy();
        locationHelper.setForceUpdateInterval(5000L);
    }

    @Override
    public void onBadgeChanges() {
        // Counts above 99 show as "99". A count of 0 or less clears the text and hides the badge;
        // 7 shows "7".
        int badgeCount = BadgeCountHelper.getBadgeCount();

        if (badgeCount > 0) {
            if (badgeCount > 99) {
                mBadgeCount.setText("99");
            } else {
                mBadgeCount.setText(String.valueOf(badgeCount));
            }

            mViewBadgeContainer.setVisibility(View.VISIBLE);
        } else {
            mBadgeCount.setText("");
            mViewBadgeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void handlePushNotification() {
        // Reads the intent that created the activity. A push type of -1 means the launch did not
        // come from a notification.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            int pushType = extras.getInt("notif_push_type", -1);

            if (pushType != -1) {
                String extra = extras.getString("notif_body");
                // notif_body may be absent; then the presenter receives null as the extra.
                mDashboardPresenter.handleBackgroundNotification(pushType, extra);
            }
        }
    }

    @Override
    public void displayReInviteDialog(List<Contact> contacts) {
        // The dialog object is created once and reused for later shows.
        if (mReInviteDialog == null) {
            mReInviteDialog = new ReInviteDialog(this);
        }

        // show returns the dialog's avatar container, which is cast to LinearLayout before the
        // contacts' avatars are added to it.
        LinearLayout avatarLayoutContainer = (LinearLayout) mReInviteDialog.show(this, mReInviteListener);
        AvatarHelper.addAvatars(this, avatarLayoutContainer, contacts, null);
    }

    @Override
    public void displayFollowOtherDialog(List<FollowMe> followMeList, boolean isFollowMeSessionStarted) {
        // The list is copied into a new ArrayList before being handed to the fragment. The stored
        // fragment is the one dismissed by onPositiveButtonClick and onSessionClick.
        mFollowOtherDialog = FollowOtherDialogFragment.getInstance(new ArrayList<>(followMeList),
                isFollowMeSessionStarted);
        mFollowOtherDialog.show(getSupportFragmentManager(), "FollowOtherDialogFragment");
    }

    @Override
    public void displayFinishSessionDialog() {
        if (mFinishSessionDialog == null) {
            mFinishSessionDialog = new FinishSessionDialog();
        }

        // Confirming the dialog stops the session through the presenter, which then reaches
        // onSessionFinished.
        mFinishSessionDialog.show(DashboardActivity.this, () -> mFollowMePresenter.stopSession());
    }

    @Override
    public void checkGps(Runnable runnable) {
        GpsChecker.isGpsEnabled(this, runnable);
    }

    @Override
    public void setProgressDialogVisibility(boolean isShown) {
        if (isShown) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onSessionStarted(FollowMe followMe) {
        Intent intent = new Intent(this, FollowMeService.class);
        // COMMAND_START_TIMER carries the session start time in epoch millis and the session id.
        // COMMAND_STOP_TIMER in onSessionFinished carries neither.
        intent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_START_TIMER);
        // The start time is sent as epoch milliseconds from the session's creation time.
        intent.putExtra("extra_follow_me_start_date", followMe.getCreatedAt().getMillis());
        intent.putExtra("extra_follow_me_session_id", followMe.getId());

        // From Android 8.0, apps face limits on starting background services, so the start command
        // uses startForegroundService there. Such a service is expected to call startForeground
        // soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void onSessionFinished() {
        Intent intent = new Intent(this, FollowMeService.class);
        intent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_STOP_TIMER);
        // The stop command uses plain startService on every API level.
        startService(intent);
    }

    @Override
    public void displayFollowMe(boolean showFollowers) {
        Intent intent = new Intent(this, FollowMeActivity.class);
        intent.putExtra("extra_show_followers", showFollowers);
        startActivity(intent);
    }

    @Override
    public void notifyInvitedFollowers(List<Contact> followers) {
        if (!ObjectHelper.isEmptyCollection(followers)) {
            smsHelperViewModel.sendSms(followers);
        }
    }

    @Override
    public void displayInviteFollowers() {
        Intent intent = new Intent(this, FollowMeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        // FollowMeActivity is opened without animation, and the event then navigates with false.
        new ShowFollowersEvent(false).navigate(this);
    }

    @Override
    public void displayFollowOthers(int followMeSessionId, boolean isShowUpdateOthers, boolean isFinishOnEndSession) {
        navigateToFollowOthersActivity(followMeSessionId, isShowUpdateOthers, isFinishOnEndSession);
    }

    @Override
    public void displayHelpOthers(int alarmId) {
        Intent intent = new Intent(this, FollowAlarmActivity.class);
        intent.putExtra("extra_alarm_id", alarmId);
        intent.putExtra("extra_map_follow_type", BaseMapFollowActivity.TYPE_ALARM);
        startActivity(intent);
    }

    @Override
    public void displayNotifications() {
        startActivity(new Intent(DashboardActivity.this, NotificationsActivity.class));
    }

    @Override
    public void displayOfflineIssueDescription(String issueName, String description) {
        Intent intent = new Intent(this, DevicesOfflineDescriptionActivity.class);
        intent.putExtra("extra_device_offline_name", issueName);
        intent.putExtra("extra_device_offline_long_descr", description);
        startActivity(intent);
    }

    @Override
    public void displayHomeDetails(int homeId) {
        // The home's contacts are fetched before the details screen opens.
        HomeWebHelper.fetchHomeContacts(homeId);
        Intent intent = new Intent(this, HomeDetailsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        startActivity(intent);
    }

    @Override
    public void displayHomeTrusteeRoles(int homeId) {
        Intent intent = new Intent(this, ContactsListActivity.class);
        intent.putExtra("extra_home_id", homeId);
        startActivity(intent);
    }

    @Override
    public void displayUpdatedUserAgreement(User user) {
        Intent intent = new Intent(this, UpdatedUserAgreementActivity.class);
        intent.putExtra("extra_user", user);
        // The result returns to onActivityResult, which then handles any push that launched this
        // activity.
        startActivityForResult(intent, IntentConstants.REQUEST_CODE_UPDATED_USER_AGREEMENT);
    }

    @Override
    public void displayFirstUsageMotionAlarm(int pausedAlarmId) {
        Intent intent = new Intent(this, FirstUsageMotionAlarmActivity.class);
        intent.putExtra("extra_home_id", pausedAlarmId);
        startActivity(intent);
    }

    @Override
    public void displayServicesTermsFam(int agreementId, String agreementUrl, int homeId) {
        Intent intent = new Intent(this, FamAgreementActivity.class);
        intent.putExtra("extra_home_id", homeId);
        intent.putExtra("extra_agreement_id", agreementId);
        intent.putExtra("extra_agreement_url", agreementUrl);
        startActivity(intent);
    }

    @Override
    public void displayTrustees() {
        startActivity(new Intent(DashboardActivity.this, TrusteesActivity.class));
    }

    @Override
    public void displayAddHome() {
        Intent intent = new Intent(this, LinkupActivity.class);
        // The adapter's page count is passed as the homes count.
        intent.putExtra("extra_homes_count", mPagerAdapter.getCount());
        startActivity(intent);
    }

    @Override
    public void displayMenu() {
        startActivity(new Intent(DashboardActivity.this, MenuActivity.class));
    }

    @Override
    public void onPositiveButtonClick() {
        // Both dialog actions wait 50 ms on the main looper before dismissing the stored dialog
        // and telling the presenter.
        mPendingActionHandler.postDelayed(() -> {
            mFollowOtherDialog.dismiss();
            mFollowMePresenter.onFollowOtherDialogPositiveClick();
        }, DELAY_FOR_FEEDBACK);
    }

    @Override
    public void onSessionClick(int selectedSessionId, FollowMeType type) {
        mPendingActionHandler.postDelayed(() -> {
            mFollowOtherDialog.dismiss();
            mFollowMePresenter.onFollowOtherSessionSelected(selectedSessionId, type);
        }, DELAY_FOR_FEEDBACK);
    }

    @Override
    public BehaviorSubject<String> getObservable() {
        return mFollowMeTimerUpdating;
    }

    @Override
    public void onFollowMeButtonClick() {
        // Goes through the same listener as a real tap, including the location permission check.
        mIconFollowMe.callOnClick();
    }

    @Override
    public void onMapClick() {
        displayFollowMe(false);
    }

    @Override
    public void onAcceptClick(int sessionId) {
        // Accepting from the SFTY NOW page selects the session with type AVAILABLE.
        mFollowMePresenter.onFollowOtherSessionSelected(sessionId, FollowMeType.AVAILABLE);
    }

    @Override
    public void onIgnoreClick(int sessionId) {
        mFollowMePresenter.onIgnoreFollowOtherSession(sessionId);
    }

    private void doBindService() {
        // BIND_AUTO_CREATE creates the service if needed, so binding alone keeps it available
        // while this activity is bound.
        bindService(new Intent(this, FollowMeService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void doUnbindService() {
        // Unbinding only happens when a bind was requested, so a second call does nothing.
        if (mIsBound) {
            // The listener is removed before unbinding so the service stops replying to this
            // activity's messenger. This step is skipped if the connection never arrived.
            if (mFollowMeService != null) {
                try {
                    // Unregister this activity as a client of the service
                    Message msg = Message.obtain(null, FollowMeService.MSG_REMOVE_LISTENER);
                    msg.replyTo = mMessenger;
                    mFollowMeService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            unbindService(mConnection);
            mIsBound = false;
            // Cleared here as well, since unbindService does not trigger onServiceDisconnected.
            mFollowMeService = null;
        }
    }
}
