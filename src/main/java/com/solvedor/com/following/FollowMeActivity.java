/*
 * Runs the follow-me screen: a map with the user's position, lists of followers and invitations,
 * and a running session with a timer. User actions go to a presenter, and the presenter drives the
 * screen back through the view methods, most of which post their UI work to the main thread. The
 * activity binds to FollowMeService and registers a Messenger so the service can push timer text
 * back. It starts or stops the timer by sending start commands to that service. A stop action in
 * an intent is held in a flag until the presenter and the service connection exist, and it
 * survives recreation through the saved state.
 */
package com.solvedor.com.following;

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
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.FinishSessionDialog;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.handler.UpdateLocationListener;
import com.solvedor.com.helper.AppPermissionsHelper;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.MapHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.recyclerview.adapter.CompositeAdapter;
import com.solvedor.com.view.recyclerview.adapter.SingleTypeAdapter;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.AddContactsDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.ContactsAvatarsDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.FollowMeInvitationsDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.viewmodel.SmsHelperViewModel;

import java.util.List;

/**
 * Plays three roles: the presenter's view, a receiver of location updates, and a listener for map
 * touches, each wired through the interfaces below.
 */
public class FollowMeActivity extends BaseAppCompatActivity implements FollowMeContract.View,
        UpdateLocationListener, MapHelper.MapHelperListener {

    /* CONSTS */
    private static final String PLACEHOLDER_FOLLOWERS_COUNT = "_FOLLOWERS_COUNT_";
    /**
     * Used both as the intent action that asks for a stop and as the key under which the pending
     * stop flag is saved in the instance state.
     */
    private static final String ACTION_STOP_FOLLOW_ME =
            "com.solvedor.com.constants.Constants.IntentAction.stop_follow_me";

    /* UI */
    private AppCompatTextView tvFollowersCount;
    /**
     * Written only from serviceHandler, when the service sends a timer update.
     */
    private AppCompatTextView tvTimer;
    private View invitationsBackground;

    private RecyclerView rvFollowers;
    private RecyclerView rvInvitations;
    private RecyclerView rvSessionFollowers;
    private LinearLayout llFollowers;
    private LinearLayout llSessionDetails;
    private LinearLayout llAddFollowers;
    private LinearLayout llRunningSession;
    private AppCompatButton btnAction;
    private AppCompatButton btnStop;
    private FrameLayout flCurrentPosition;
    private TextViewCustom tvInvitationsTitle;
    private AppCompatImageView ivAddMessage;
    private ConstraintLayout clRoot;

    private MapHelper mapHelper;

    /* HELPERS */
    private LocationHelper locationHelper;

    /* ADAPTERS */
    private SingleTypeAdapter<FollowMe> invitationsAdapter;
    private CompositeAdapter<ContactsListItem> followersAdapter;
    private CompositeAdapter<ContactsListItem> acceptedFollowersAdapter;

    /* DIALOGS */
    private FinishSessionDialog finishSessionDialog;

    /* HANDLERS */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so service messages arrive on the UI thread and may touch views
     * directly; it is the target behind messenger.
     */
    private final Handler serviceHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timer text sent by the service
                case FollowMeService.MSG_FOLLOW_ME_UPDATE_TIMER: {
                    // The service must put the text in obj as a String; any other type fails this
                    // cast with a ClassCastException.
                    String timerText = (String) msg.obj;
                    tvTimer.setText(timerText);
                    break;
                }
            }
        }
    };

    /**
     * Set as replyTo on each message sent to the service, giving the service a channel back into
     * serviceHandler.
     */
    private final Messenger messenger = new Messenger(serviceHandler);

    /**
     * Null until the service connects, and null again after a disconnect or unbind;
     * sendMessageToService drops messages while it is null.
     */
    private Messenger serviceMessenger;

    /**
     * Guards doUnbindService so unbindService runs at most once per bind.
     */
    private boolean isBound;

    /* MVP */
    private FollowMeContract.Presenter presenter;

    /* OTHER */
    private boolean isAnimationRunning;

    /**
     * Starts true. A map touch turns it off and a tap on the current position button turns it back
     * on; while it is true, each location update recenters the camera.
     */
    private boolean autoCenteringEnabled;

    /**
     * Pending stop request from an intent; it is cleared just before the presenter is asked to
     * stop, so the request is handled only once.
     */
    private boolean isIntentStop;
    /**
     * Most recent non-null location, used when recentering the camera.
     */
    private Location lastLocation;

    //SMS
    private SmsHelperViewModel smsHelperViewModel;

    /* LISTENERS */
    private final MenuItem.OnMenuItemClickListener menuClickListener = item -> {
        switch (item.getItemId()) {
            case R.id.contacts:
                if (presenter != null) {
                    presenter.showFollowers();
                }
                break;
            case R.id.history:
                if (presenter != null) {
                    presenter.showHistory();
                }
                break;
        }

        // Returning true marks every click as consumed, including ids not handled above and clicks
        // that arrive while the presenter is null.
        return true;
    };

    private final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_action:
                // If the permission helper returns false, the action is dropped here and the user
                // has to tap again.
                if (AppPermissionsHelper.askPermissionLocation(this, false)) {
                    if (presenter != null) {
                        presenter.onAction();
                    }
                }
                break;
            case R.id.fl_current_position:
                // Turns following back on so later updates keep the camera on the user, then moves
                // to the last known point at once.
                autoCenteringEnabled = true;
                animateCameraToLastPoint();
                break;
            case R.id.iv_add_message:
                if (presenter != null) {
                    presenter.addMessage();
                }
                break;
            case R.id.btn_stop_session:
                if (presenter != null) {
                    presenter.stopSessionRequest();
                }
                break;
            case R.id.ll_header_container_session:
                // Taps on the session header are ignored while a details transition runs, so this
                // header cannot start overlapping show and hide animations.
                if (!isAnimationRunning) {
                    if (presenter != null) {
                        presenter.showSessionDetails();
                    }
                }
                break;
            case R.id.ll_header_container_no_followers:
                if (presenter != null) {
                    presenter.onAddContacts();
                }
                break;
        }
    };

    /* CONNECTIONS */
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // Register this client with the service
            sendMessageToService(Message.obtain(null, FollowMeService.MSG_ADD_LISTENER));

            // onServiceConnected runs on the main thread after onCreate returns, so a stop action
            // read in onCreate is already in isIntentStop here, and the stop is issued only once
            // the service can receive messages.
            if (isIntentStop && presenter != null) {
                isIntentStop = false;
                presenter.stopSessionRequest();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the messenger is dropped; isBound stays true, so doUnbindService still unbinds
            // later.
            serviceMessenger = null;
        }
    };

    /* CONSTRAINTS */
    private final ConstraintSet sessionDetailsSet = new ConstraintSet();

    /* LIFECYCLE */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts before the layout is set, but the connection callback cannot run until
        // this method returns, so the views and isIntentStop below are ready by then.
        doBindService();
        setContentView(R.layout.activity_follow_me);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("follow_me"));
        displayHomeButtonInActionBar();
        smsHelperViewModel = ViewModelProviders.of(this).get(SmsHelperViewModel.class);
        // Each contact the view model emits gets one invite SMS; null emissions are skipped.
        smsHelperViewModel.observeContactSms(this, contact -> {
            if (contact != null) {
                SmsHelper.getInstance().sendInviteSms(this, contact);
            }
        });
        autoCenteringEnabled = true;
        initViews();
        // The presenter is not stored here. The presenter field is set only through setPresenter,
        // which is why each use checks for null.
        new FollowMePresenter(this);

        // After recreation the saved flag wins over the intent, so a stop that was already handled
        // is not repeated by the original launch intent, which still carries the action.
        if (savedInstanceState != null) {
            isIntentStop = savedInstanceState.getBoolean(ACTION_STOP_FOLLOW_ME, false);
        } else {
            isIntentStop = getIntent().getAction() != null &&
                    getIntent().getAction().equals(ACTION_STOP_FOLLOW_ME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Continue with the next queued invitation SMS
        if (requestCode == 32745) {
            smsHelperViewModel.sendNextSmsIfExist();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location lookup restarts on each resume, and the shared LocationHandler reports to this
        // activity only between onResume and onPause.
        locationHelper.findLocation();
        LocationHandler.getInstance(this).setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops map and camera updates while the screen is not in front.
        LocationHandler.getInstance(this).setListener(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ACTION_STOP_FOLLOW_ME, isIntentStop);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Listeners are attached each time the menu is prepared, so items from a fresh inflate
        // also get menuClickListener.
        initMenuItems(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops repeated creation from duplicating the items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_follow_me, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A new intent without the stop action resets any pending stop flag to false.
            isIntentStop = intent.getAction() != null &&
                    intent.getAction().equals(ACTION_STOP_FOLLOW_ME);

            // Unlike the onCreate path, this handles the stop at once without waiting for the
            // service connection; if the presenter is still null, the flag stays set for
            // onServiceConnected.
            if (isIntentStop && presenter != null) {
                isIntentStop = false;
                presenter.stopSessionRequest();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued timer messages so none reach tvTimer after destruction.
        serviceHandler.removeCallbacksAndMessages(null);

        if (presenter != null) {
            presenter.detachView();
        }

        // Unbinding also tells the service to remove this client's messenger before the connection
        // is released.
        doUnbindService();
        // UI updates posted by the presenter are discarded so they cannot run against a destroyed
        // screen.
        mainThreadHandler.removeCallbacksAndMessages(null);
        btnAction.setOnClickListener(null);
        btnStop.setOnClickListener(null);
    }

    @Override
    public void onLocationUpdated(Location location) {
        if (location != null) {
            // Expects a non-null accuracy, because floatValue is called on it.
            mapHelper.drawMyLocationAvatar(location.getCoordinates(), location.getAccuracy().floatValue());
            lastLocation = location;

            if (autoCenteringEnabled) {
                animateCameraToLastPoint();
            }
        }
    }

    @Override
    public void onBadPointsRemoved(List<Location> locations) {

    }

    /* MVP */
    @Override
    public void setPresenter(FollowMeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void navigate(NavigationEvent navigationEvent) {
        // Most view methods post to the main thread so the presenter can call them from any
        // thread; the work runs later, not during the call.
        mainThreadHandler.post(() -> navigationEvent.navigate(FollowMeActivity.this));
    }

    @Override
    public void displayWarning(String warning) {
        mainThreadHandler.post(() -> showToast(getAppString(warning)));
    }

    @Override
    public void setLoadingIndicatorVisibility(boolean visibility) {
        // Not posted, unlike the methods around it, so the caller must already be on the main
        // thread.
        if (visibility) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void setProgressIndicatorVisibility(boolean visibility) {
        // Also runs directly on the calling thread, so the same main-thread rule applies.
        if (visibility) {
            showProgressBarInActionBar();
        } else {
            dismissProgressBarInActionBar();
        }
    }

    @Override
    public void displayUserPin(User user) {
        mainThreadHandler.post(() -> mapHelper.setUserData(user));
    }

    @Override
    public void displayInvitations() {
        mainThreadHandler.post(() -> setGroupInvitationsVisibility(true));
    }

    @Override
    public void hideInvitations() {
        mainThreadHandler.post(() -> setGroupInvitationsVisibility(false));
    }

    @Override
    public void showNoContacts() {
        // The three header states exclude each other: showNoContacts, showFollowers and
        // showSession each show one header and hide the other two.
        mainThreadHandler.post(() -> {
            llRunningSession.setVisibility(View.GONE);
            llAddFollowers.setVisibility(View.VISIBLE);
            llFollowers.setVisibility(View.GONE);
            flCurrentPosition.setVisibility(View.GONE);
            btnAction.setVisibility(View.VISIBLE);
            // The same button invites friends here and starts a session in showFollowers; the
            // click handler only calls onAction, so the presenter decides which action applies.
            btnAction.setText(getAppString("fm_invite_friends_button"));
        });
    }

    @Override
    public void showFollowers() {
        mainThreadHandler.post(() -> {
            llRunningSession.setVisibility(View.GONE);
            llAddFollowers.setVisibility(View.GONE);
            llFollowers.setVisibility(View.VISIBLE);
            flCurrentPosition.setVisibility(View.GONE);
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(getAppString("start_follow_me_button"));
        });
    }

    @Override
    public void showSession() {
        mainThreadHandler.post(() -> {
            llRunningSession.setVisibility(View.VISIBLE);
            llAddFollowers.setVisibility(View.GONE);
            llFollowers.setVisibility(View.GONE);
            flCurrentPosition.setVisibility(View.VISIBLE);
            // During a session the action button is hidden and the current position button is
            // shown in its place.
            btnAction.setVisibility(View.GONE);
        });
    }

    @Override
    public void showSessionDetails() {
        // Set before the transition starts and cleared only from transition callbacks, once the
        // whole show or hide sequence ends.
        isAnimationRunning = true;
        showSessionDetailsContainer();
    }

    @Override
    public void hideSessionDetails() {
        isAnimationRunning = true;
        hideSessionDetailsViews();
    }

    @Override
    public void startSessionTimer(FollowMe followMe) {
        Intent startTimerIntent = new Intent(this, FollowMeService.class);
        startTimerIntent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_START_TIMER);
        startTimerIntent.putExtra("extra_follow_me_start_date", followMe.getCreatedAt().getMillis());
        startTimerIntent.putExtra("extra_follow_me_session_id", followMe.getId());

        // From Android O, a service started from here must use startForegroundService, and the
        // service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(startTimerIntent);
        } else {
            startService(startTimerIntent);
        }
    }

    @Override
    public void stopSessionTimer() {
        Intent stopTimerIntent = new Intent(this, FollowMeService.class);
        stopTimerIntent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_STOP_TIMER);
        // Stopping uses plain startService on every version; it only delivers the stop command to
        // the service.
        startService(stopTimerIntent);
    }

    @Override
    public void requestStopSessionConfirmation() {
        mainThreadHandler.post(() -> {
            // The dialog is created once and reused for later confirmations.
            if (finishSessionDialog == null) {
                finishSessionDialog = new FinishSessionDialog();
            }

            // Only the confirmation calls back into the presenter.
            finishSessionDialog.show(this, () -> presenter.onStopSessionConfirmed());
        });
    }

    @Override
    public void setInvitations(List<SingleTypeItem<FollowMe>> invitations) {
        mainThreadHandler.post(() -> {
            // The adapter is created on the first call and reused afterwards; later lists replace
            // its items.
            if (invitationsAdapter == null) {
                AdapterDelegate.OnItemClickListener<SingleTypeItem<FollowMe>> onItemClickListener =
                        (item, position) -> {
                            if (presenter != null) {
                                presenter.onInvitationSelected(item);
                            }
                        };

                invitationsAdapter = new SingleTypeAdapter<>(invitations,
                        new FollowMeInvitationsDelegate(onItemClickListener));
                rvInvitations.setAdapter(invitationsAdapter);
            } else {
                invitationsAdapter.setItemsAndNotify(invitations);
            }
        });
    }

    @Override
    public void setFollowers(List<ContactsListItem> followers) {
        mainThreadHandler.post(() -> {
            // Uses the same lazy creation as the invitations adapter; a click on the second
            // delegate also goes to onAddContacts.
            if (followersAdapter == null) {
                followersAdapter = new CompositeAdapter<ContactsListItem>(followers) {
                };
                followersAdapter.addDelegate(new ContactsAvatarsDelegate());
                followersAdapter.addDelegate(new AddContactsDelegate(
                        (item, position) -> {
                            if (presenter != null) {
                                presenter.onAddContacts();
                            }
                        }));
                rvFollowers.setAdapter(followersAdapter);
            } else {
                followersAdapter.setItemsAndNotify(followers);
            }
        });
    }

    @Override
    public void setSessionFollowers(List<ContactsListItem> followers) {
        mainThreadHandler.post(() -> {
            // Holds only the avatar delegate, so this list has no add-contacts click path.
            if (acceptedFollowersAdapter == null) {
                acceptedFollowersAdapter = new CompositeAdapter<ContactsListItem>(followers) {
                };
                acceptedFollowersAdapter.addDelegate(new ContactsAvatarsDelegate());
                rvSessionFollowers.setAdapter(acceptedFollowersAdapter);
            } else {
                acceptedFollowersAdapter.setItemsAndNotify(followers);
            }

            // The counter is rebuilt on each call; with 3 followers, the _FOLLOWERS_COUNT_
            // placeholder in the localized text becomes 3.
            int followersCount = ObjectHelper.collectionSize(followers);
            String counter = getAppString("fm_my_followers_counter")
                    .replace(PLACEHOLDER_FOLLOWERS_COUNT, String.valueOf(followersCount));
            tvFollowersCount.setText(counter);
        });
    }

    @Override
    public void notifyInvitedFollowers(List<Contact> phones) {
        // An empty list sends nothing; otherwise the whole list goes to the view model, whose
        // emitted contacts reach the SMS observer set in onCreate.
        if (!ObjectHelper.isEmptyCollection(phones)) {
            smsHelperViewModel.sendSms(phones);
        }
    }

    /* MAP */
    @Override
    public void onTouched() {
        // Any map touch stops auto-centering until the current position button is tapped.
        autoCenteringEnabled = false;
    }

    /* HELPERS */
    private void setGroupInvitationsVisibility(boolean visibility) {
        // The background, title and list are toggled together so the invitations group is shown or
        // hidden as one unit.
        invitationsBackground.setVisibility(visibility ? View.VISIBLE : View.GONE);
        tvInvitationsTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);
        rvInvitations.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Hide sequence: first fade out the followers list and the message icon, then, when the fade
     * ends, move the details container back up.
     */
    private void hideSessionDetailsViews() {
        Transition fade = new Fade();
        fade.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                hideSessionDetailsContainer();
            }
        });

        // beginDelayedTransition has to come before the visibility changes so that those changes
        // are animated.
        TransitionManager.beginDelayedTransition(clRoot, fade);
        rvSessionFollowers.setVisibility(View.GONE);
        ivAddMessage.setVisibility(View.GONE);
    }

    private void hideSessionDetailsContainer() {
        // Cloning copies the current constraints, so after applyTo only the container's bottom and
        // the invitations title's top differ.
        sessionDetailsSet.clone(clRoot);

        // Moves the container's bottom and the title's top to gl_header, the reverse of the
        // anchors used when showing.
        sessionDetailsSet.clear(llSessionDetails.getId(), ConstraintSet.BOTTOM);
        sessionDetailsSet.connect(llSessionDetails.getId(), ConstraintSet.BOTTOM,
                R.id.gl_header, ConstraintSet.TOP);
        sessionDetailsSet.connect(tvInvitationsTitle.getId(), ConstraintSet.TOP,
                R.id.gl_header, ConstraintSet.BOTTOM);

        Transition changeBounds = new ChangeBounds();
        changeBounds.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Only the end of this last step marks the hide sequence as finished.
                isAnimationRunning = false;
            }
        });
        TransitionManager.beginDelayedTransition(clRoot, changeBounds);

        sessionDetailsSet.applyTo(clRoot);
    }

    private void showSessionDetailsContainer() {
        // Show sequence runs in reverse order: first move the container down to
        // gl_session_details, then reveal the list and the icon when the move ends.
        sessionDetailsSet.clone(clRoot);

        sessionDetailsSet.clear(llSessionDetails.getId(), ConstraintSet.BOTTOM);
        sessionDetailsSet.connect(llSessionDetails.getId(), ConstraintSet.BOTTOM,
                R.id.gl_session_details, ConstraintSet.TOP);
        sessionDetailsSet.connect(tvInvitationsTitle.getId(), ConstraintSet.TOP,
                R.id.gl_session_details, ConstraintSet.BOTTOM);

        Transition changeBounds = new ChangeBounds();
        changeBounds.addListener(new TransitionListenerAdapter() {

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                showSessionDetailsViews();
            }
        });
        TransitionManager.beginDelayedTransition(clRoot, changeBounds);

        sessionDetailsSet.applyTo(clRoot);
    }

    private void showSessionDetailsViews() {
        rvSessionFollowers.setVisibility(View.VISIBLE);
        ivAddMessage.setVisibility(View.VISIBLE);
        // Clearing the flag here ends the show sequence and lets header taps through again.
        isAnimationRunning = false;
    }

    private void animateCameraToLastPoint() {
        // With no location yet, null goes to the map helper; a missing latitude or longitude
        // becomes 0, so latitude 12.5 with a null longitude gives (12.5, 0).
        LatLng lastLatLng = null;
        if (lastLocation != null) {
            double lastLatitude = (lastLocation.getLatitude() != null) ? lastLocation.getLatitude() : 0;
            double lastLongitude = (lastLocation.getLongitude() != null) ? lastLocation.getLongitude() : 0;
            lastLatLng = new LatLng(lastLatitude, lastLongitude);
        }

        mapHelper.animateCameraToCoordinates(lastLatLng);
    }

    private void initMenuItems(Menu menu) {
        // Every item present when the menu is prepared gets the same listener.
        int size = menu.size();

        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setOnMenuItemClickListener(menuClickListener);
        }
    }

    private void initViews() {
        invitationsBackground = findViewById(R.id.view_invitations_container);

        llFollowers = findViewById(R.id.ll_header_container_followers);
        llSessionDetails = findViewById(R.id.ll_details_container);
        tvFollowersCount = findViewById(R.id.tv_followers_count);
        tvInvitationsTitle = findViewById(R.id.tv_invitations_title);
        tvTimer = findViewById(R.id.tv_timer);
        flCurrentPosition = findViewById(R.id.fl_current_position);
        flCurrentPosition.setOnClickListener(clickListener);

        ivAddMessage = findViewById(R.id.iv_add_message);
        ivAddMessage.setOnClickListener(clickListener);

        llAddFollowers = findViewById(R.id.ll_header_container_no_followers);
        llAddFollowers.setOnClickListener(clickListener);

        llRunningSession = findViewById(R.id.ll_header_container_session);
        llRunningSession.setOnClickListener(clickListener);

        btnAction = findViewById(R.id.btn_action);
        btnAction.setOnClickListener(clickListener);

        btnStop = findViewById(R.id.btn_stop_session);
        btnStop.setOnClickListener(clickListener);

        rvFollowers = findViewById(R.id.rv_followers);
        // setHasFixedSize tells each list that its own size does not depend on adapter contents,
        // so item changes do not trigger a relayout of the list.
        rvFollowers.setHasFixedSize(true);

        rvSessionFollowers = findViewById(R.id.rv_session_followers);
        rvSessionFollowers.setHasFixedSize(true);

        rvInvitations = findViewById(R.id.rv_invitations_list);
        rvInvitations.setHasFixedSize(true);

        // The map fragment comes from the inflated layout, so this must run after setContentView.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fr_map);
        mapHelper = new MapHelper(mapFragment, this);
        mapHelper.setShowAccuracyCircle(false);

        locationHelper = new LocationHelper(this, null);

        // clRoot is the root for all session-details transitions and constraint changes.
        clRoot = findViewById(R.id.cl_root);
    }

    private void doBindService() {
        bindService(new Intent(FollowMeActivity.this, FollowMeService.class), connection,
                Context.BIND_AUTO_CREATE);
        // The flag is set right after the bind is requested, not when the connection arrives.
        isBound = true;
    }

    private void doUnbindService() {
        if (isBound) {
            // Unregister this client from the service
            sendMessageToService(Message.obtain(null, FollowMeService.MSG_REMOVE_LISTENER));

            // The remove message goes out before unbindService, while serviceMessenger is still
            // set; the reference is dropped only after unbinding.
            unbindService(connection);
            isBound = false;
            serviceMessenger = null;
        }
    }

    private void sendMessageToService(Message message) {
        // Messages are dropped while disconnected, and a RemoteException is only printed, so
        // callers get no failure signal.
        if (serviceMessenger != null) {
            try {
                // replyTo is set on each outgoing message so the service knows where to send its
                // replies.
                message.replyTo = messenger;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
