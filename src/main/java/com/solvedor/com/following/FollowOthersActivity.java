/*
 * Runs a screen that shows another user's shared session on a map, with a list of its followers,
 * pending invitations and a session details panel. onCreate binds the views and the map and picks
 * an ended-session or live presenter from intent extras. onResume attaches this activity as the
 * presenter's view, and onDestroy drops pending posts and detaches it. The presenter drives the
 * screen through the view methods, most of which post their UI work to the main looper, while
 * clicks, menu taps, pushes and accepted invites are passed back to it. The details panel opens
 * and closes through constraint-layout transitions guarded by isAnimationRunning.
 */
package com.solvedor.com.following;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.transition.TransitionManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.FollowMeInviteDialog;
import com.solvedor.com.dialog.GoThereBaseDialog;
import com.solvedor.com.dialog.followme.FollowMessageDialog;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.handler.UpdateLocationListener;
import com.solvedor.com.handler.push.PushUiListener;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.MapHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.navigation.event.NavigationEvent;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.TextViewCustom;
import com.solvedor.com.view.recyclerview.adapter.SingleTypeAdapter;
import com.solvedor.com.view.recyclerview.adapter.delegate.AdapterDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.FollowMeInvitationsDelegate;
import com.solvedor.com.view.recyclerview.adapter.delegate.OtherFollowersDelegate;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * The activity follow others users and shows invitation list.
 */
public class FollowOthersActivity extends BaseAppCompatActivity implements PushUiListener,
    FollowOtherContract.View, MapHelper.MapHelperListener, UpdateLocationListener {

  /**
   * Token in the "fm_follow_others_page_title" app string that setSessionUser replaces with the
   * followed user's first or full name.
   */
  private static final String PLACEHOLDER_SESSION_USER_NAME = "_NAME_";
  /**
   * Token in the "fm_others_followers_counter" app string that setFollowers replaces with the
   * follower count.
   */
  private static final String PLACEHOLDER_FOLLOWERS_COUNT = "_FOLLOWERS_COUNT_";
  /**
   * Three lines: the title, then the date, then the address, as used by setFirstLocationData and
   * setLastLocationData.
   */
  private static final String LOCATION_DATA_TEMPLATE = "%1$s\n%2$s\n%3$s";
  /**
   * Title and date on one line with a single space between them, shown in the ended-session
   * header.
   */
  private static final String ENDED_SESSION_LAST_DATE = "%1$s %2$s";

  private MapHelper mapHelper;
  private View invitationsBackground;
  private SingleTypeAdapter<FollowMe> invitationsAdapter;
  private SingleTypeAdapter<Contact> followersAdapter;
  private FollowOtherContract.Presenter presenter;
  private Menu menu;
  private LocationHelper locationHelper;
  private FollowMessageDialog followMessageDialog;
  /**
   * Read from the intent in onCreate; it picks the presenter type, and when true the options menu
   * is left empty.
   */
  private boolean isEndedSession;
  /**
   * Cleared by onTouched when the user touches the map and set again by the current-position
   * button; displayUserWay only moves the camera while it is true.
   */
  private boolean autoCenteringEnabled = true;
  private AppCompatTextView tvDetailsStart;
  private AppCompatTextView tvDetailsLast;
  private AppCompatTextView tvEndedSessionUserName;
  private AppCompatTextView tvEndedSessionLastUpdate;
  private AppCompatTextView tvFollowersCount;
  private AppCompatTextView tvSessionUserTitle;
  private AppCompatTextView tvTimer;
  private AppCompatImageView ivMessageBadge;
  private RecyclerView rvFollowers;
  private RecyclerView rvInvitations;
  private RoundedImageView ivEndedSessionUserAvatar;
  private RoundedImageView ivSessionUserAvatar;
  private TextViewCustom tvInvitationsTitle;

  /**
   * One listener serves four views, dispatched by id; presenter calls are skipped while the
   * presenter is null.
   */
  private View.OnClickListener clickListener = v -> {
    switch (v.getId()) {
      case R.id.fl_current_position:
        autoCenteringEnabled = true;
        mapHelper.animateCameraToLastPoint();
        break;
      case R.id.btn_stop_following:
        if (presenter != null) {
          presenter.stopFollowing();
        }
        break;
      case R.id.iv_session_user_avatar:
        if (presenter != null) {
          presenter.showMessageDialog();
        }
        break;
      case R.id.ll_header_container_session:
        // Header taps are ignored while a show or hide transition is still running, so a second
        // tap cannot start a competing transition before the flag is cleared in a transition end
        // listener.
        if (this.isAnimationRunning) {
          return;
        }

        if (presenter != null) {
          presenter.showSessionDetails();
        }
        break;
    }
  };

  /**
   * Main-looper handler that the view methods post through, so the presenter may call them from
   * any thread; onDestroy clears its queue.
   */
  private android.os.Handler mainThreadHandler = new Handler(Looper.getMainLooper());
  private String detailsStartTitle;
  private String detailsLastTitle;
  private FrameLayout flDetailsContainer;
  private ConstraintLayout clEndedSessionContainer;
  private ConstraintLayout clDetailsVisibilityContainer;
  private ConstraintLayout clRoot;
  /**
   * Set true by showSessionDetails and hideSessionDetails and set false only in the transition end
   * listeners, which gates header taps.
   */
  private boolean isAnimationRunning;
  private LinearLayout llSessionHeader;
  /**
   * Cloned from the inflated layout in onCreate and used to open the details panel; hideDetailsSet
   * is re-cloned from the current layout each time the panel collapses.
   */
  private final ConstraintSet showDetailsSet = new ConstraintSet();
  private final ConstraintSet hideDetailsSet = new ConstraintSet();

  /**
   * Only the history item has an action; the listener returns true for every item, so each tap
   * counts as handled.
   */
  private final MenuItem.OnMenuItemClickListener menuClickListener = menuItem -> {
    long id = menuItem.getItemId();
    if (id == R.id.history) {
      if (presenter != null) {
        presenter.showHistory();
      }
    }
    return true;
  };

  /**
   * The two titles are read once here and reused each time the first and last location details are
   * formatted.
   */
  public FollowOthersActivity() {
    detailsStartTitle = getAppString("started");
    detailsLastTitle = getAppString("last_updated");
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_follow_others);
    initToolbar(R.id.toolbar_main_material_layout);
    displayHomeButtonInActionBar();
    clRoot = findViewById(R.id.cl_root);
    clDetailsVisibilityContainer = findViewById(R.id.cl_details_visibility_container);
    clEndedSessionContainer = findViewById(R.id.cl_header_container_ended_session);
    flDetailsContainer = findViewById(R.id.fl_details_container);
    ivMessageBadge = findViewById(R.id.iv_message_badge);
    ivEndedSessionUserAvatar = findViewById(R.id.iv_ended_session_user_avatar);
    tvDetailsStart = findViewById(R.id.tv_details_start);
    tvDetailsLast = findViewById(R.id.tv_details_last);
    tvEndedSessionUserName = findViewById(R.id.tv_ended_session_user_name);
    tvEndedSessionLastUpdate = findViewById(R.id.tv_ended_session_last_update);
    tvFollowersCount = findViewById(R.id.tv_followers_count);
    tvSessionUserTitle = findViewById(R.id.tv_session_user_title);
    tvTimer = findViewById(R.id.tv_timer);
    tvInvitationsTitle = findViewById(R.id.tv_invitations_title);
    rvFollowers = findViewById(R.id.rv_followers);
    rvInvitations = findViewById(R.id.rv_invitations_list);
    invitationsBackground = findViewById(R.id.view_invitations_container);
    findViewById(R.id.btn_stop_following).setOnClickListener(clickListener);
    findViewById(R.id.fl_current_position).setOnClickListener(clickListener);
    llSessionHeader = findViewById(R.id.ll_header_container_session);
    llSessionHeader.setOnClickListener(clickListener);
    ivSessionUserAvatar = findViewById(R.id.iv_session_user_avatar);
    ivSessionUserAvatar.setOnClickListener(clickListener);
    // Captures the layout as inflated, so showSessionDetailsContainer can return to it later.
    showDetailsSet.clone(clRoot);

    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fr_map);
    mapHelper = new MapHelper(mapFragment, this);
    AppConfig appConfig = AppConfigHelper.fetchAppConfig();

    // Accuracy settings are applied only when an app config is available; otherwise MapHelper
    // keeps its own values.
    if (appConfig != null) {
      mapHelper.setAccuracyParams(appConfig.getAccuratePoints(), appConfig.getAccuracyFilter());
    }

    mapHelper.setShowAccuracyCircle(true);
    locationHelper = new LocationHelper(this, null);
    // -1 when the intent carries no session id; the id is passed to the presenter unchanged.
    int followMeId = getIntent().getIntExtra("extra_follow_me_session_id", -1);
    boolean isNeedToUpdateReceiveStatus =
        getIntent().getBooleanExtra("extra_is_show_update_other", false);
    isEndedSession = getIntent().getBooleanExtra("extra_is_ended_session", false);
    // An ended session gets the ended presenter; a live one gets a presenter that also receives
    // the update-receive-status flag.
    if (isEndedSession) {
      presenter = new FollowOtherEndedPresenter(this, followMeId);
    } else {
      presenter = new FollowOtherPresenter(this, followMeId, isNeedToUpdateReceiveStatus);
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // The view is attached on every resume but detached only in onDestroy, so a paused activity
    // stays attached.
    if (presenter != null) {
      presenter.attachView(this);
    }

    locationHelper.findLocation();
    // Own-location updates arrive only between onResume and onPause, which clears the listener
    // again.
    LocationHandler.getInstance(this).setListener(this);
  }

  @Override protected void onPause() {
    super.onPause();
    LocationHandler.getInstance(this).setListener(null);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops posted UI work that has not run yet, so none of it touches the views after destroy.
    mainThreadHandler.removeCallbacksAndMessages(null);

    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Live sessions give each item the shared listener and keep the menu; ended sessions empty the
    // menu on every prepare.
    if (!isEndedSession) {
      for (int i = 0, size = menu.size(); i < size; ++i) {
        menu.getItem(i).setOnMenuItemClickListener(menuClickListener);
      }

      this.menu = menu;
    } else {
      menu.clear();
    }

    return true;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Clearing first keeps repeated creation from stacking duplicate items.
    menu.clear();

    if (!isEndedSession) {
      getMenuInflater().inflate(R.menu.menu_follow_other, menu);
    }
    return true;
  }

  @Override public void onPush(int type, JsonObject data, String alert) {
    if (presenter != null) {
      presenter.handlePush(type, data, alert);
    }
  }

  @Override protected void handleAcceptFollowMeInvite(Integer followMeId) {
    if (presenter != null) {
      presenter.onInvitationAccepted(followMeId);
    }
  }

  /**
   * Draws the whole path, then follows its last point unless the user has touched the map since
   * the last recenter.
   */
  @Override public void displayUserWay(List<Location> locations) {
    mainThreadHandler.post(() -> {
      mapHelper.drawWay(locations);
      if (autoCenteringEnabled) {
        mapHelper.animateCameraToLastPoint();
      }
    });
  }

  @Override public void displayInvitations() {
    mainThreadHandler.post(() -> setGroupInvitationsVisibility(true));
  }

  @Override public void hideInvitations() {
    mainThreadHandler.post(() -> setGroupInvitationsVisibility(false));
  }

  /**
   * Unlike most view methods this runs on the calling thread; the flag is set before the
   * transition starts.
   */
  @Override
  public void showSessionDetails() {
    isAnimationRunning = true;
    showSessionDetailsContainer();
  }

  @Override public void hideSessionDetails() {
    isAnimationRunning = true;
    hideSessionDetailsViews();
  }

  @Override public void setFollower(User user) {
    mainThreadHandler.post(() -> mapHelper.setUserData(user));
  }

  /**
   * A null user changes nothing. Names come from the user's contact when present, otherwise from
   * the user, and an empty first name falls back to the last name: first name "" and last name
   * "Lee" give a toolbar title with "Lee". The toolbar shows the first name, the header shows the
   * full name.
   */
  @Override public void setSessionUser(@Nullable User user) {
    if (user != null) {
      mainThreadHandler.post(() -> {
        Contact followContact = user.getContact();
        String fullName = followContact != null ? followContact.fullName() : user.fullName();
        String firstName = followContact != null ? followContact.getFirstName() :
            user.getFirstName();

        if (TextUtils.isEmpty(firstName)) {
          firstName = followContact != null ? followContact.getLastName() : user.getLastName();
        }

        String title = getAppString("fm_follow_others_page_title").replace(
            PLACEHOLDER_SESSION_USER_NAME, firstName);
        setToolbarTitle(title);
        title = getAppString("fm_follow_others_page_title").replace(
            PLACEHOLDER_SESSION_USER_NAME, fullName);
        tvSessionUserTitle.setText(title);
        tvEndedSessionUserName.setText(fullName);
        boolean isUserHasAvatar = user.hasAvatar();
        String avatarUrl = user.getAvatarUrl();
        AvatarUtils.displayAvatar(isUserHasAvatar, avatarUrl, ivSessionUserAvatar, fullName);
        AvatarUtils.displayAvatar(isUserHasAvatar, avatarUrl, ivEndedSessionUserAvatar, fullName);
        setSessionUserPin(followContact);

        // The message dialog is built for the first user only; later calls keep that dialog.
        if (followMessageDialog == null) {
          followMessageDialog = new FollowMessageDialog(this, user, fullName);
        }
      });
    }
  }

  @Override public void setSessionTimerValue(String value) {
    mainThreadHandler.post(() -> tvTimer.setText(value));
  }

  /**
   * The first call creates the adapter with a click listener that passes the chosen item to the
   * presenter; later calls only swap the items.
   */
  @Override public void setInvitations(List<SingleTypeItem<FollowMe>> invitations) {
    mainThreadHandler.post(() -> {
      if (invitationsAdapter == null) {
        AdapterDelegate.OnItemClickListener<SingleTypeItem<FollowMe>> listener =
            (item, position) -> {
              if (presenter != null) {
                presenter.onInvitationSelected(item);
              }
            };
        invitationsAdapter =
            new SingleTypeAdapter<>(invitations, new FollowMeInvitationsDelegate(listener));
        rvInvitations.setAdapter(invitationsAdapter);
      } else {
        invitationsAdapter.setItemsAndNotify(invitations);
      }
    });
  }

  @Override public void setFollowers(List<SingleTypeItem<Contact>> followers) {
    mainThreadHandler.post(() -> {
      // The first call builds the adapter and its delegate, and later calls replace the items; the
      // count text is refreshed either way.
      if (followersAdapter == null) {
        followersAdapter = new SingleTypeAdapter<>(followers);
        followersAdapter.addDelegate(new OtherFollowersDelegate());
        rvFollowers.setAdapter(followersAdapter);
      } else {
        followersAdapter.setItemsAndNotify(followers);
      }

      // Converts the list to a count through ObjectHelper.collectionSize, and that count replaces
      // the token: with 3 followers "_FOLLOWERS_COUNT_" becomes "3".
      int followersCount = ObjectHelper.collectionSize(followers);
      String title = getAppString("fm_others_followers_counter")
          .replace(PLACEHOLDER_FOLLOWERS_COUNT, String.valueOf(followersCount));
      tvFollowersCount.setText(title);
    });
  }

  @Override public void setFirstLocationData(String dateValue, String addressValue) {
    mainThreadHandler.post(() -> {
      // The saved "started" title, the date and the address, one per line.
      String text = String.format(LOCATION_DATA_TEMPLATE, detailsStartTitle, dateValue, addressValue);
      tvDetailsStart.setText(text);
    });
  }

  @Override public void setLastLocationData(String dateValue, String addressValue) {
    mainThreadHandler.post(() -> {
      String text = String.format(LOCATION_DATA_TEMPLATE, detailsLastTitle, dateValue, addressValue);
      tvDetailsLast.setText(text);
      // The ended-session header shows only the title and the date, without the address.
      String lastUpdateText = String.format(ENDED_SESSION_LAST_DATE, detailsLastTitle, dateValue);
      tvEndedSessionLastUpdate.setText(lastUpdateText);
    });
  }

  /**
   * A message that arrives before setSessionUser has created the dialog is dropped.
   */
  @Override public void setSessionMessage(String photoUrl, String message) {
    mainThreadHandler.post(() -> {
      if (followMessageDialog != null) {
        followMessageDialog.refresh(photoUrl, message);
      }
    });
  }

  @Override public void hideSessionMessageNotification() {
    mainThreadHandler.post(() -> ivMessageBadge.setVisibility(View.GONE));
  }

  @Override public void showSessionMessageNotification() {
    mainThreadHandler.post(() -> ivMessageBadge.setVisibility(View.VISIBLE));
  }

  @Override public void displayGoThereDialog(String message, Runnable callback) {
    mainThreadHandler.post(() -> new GoThereBaseDialog().show(this, message, callback));
  }

  /**
   * Only accepting runs onConfirm; ignoring closes with no further action.
   */
  @Override public void displaySessionInvitationDialog(String message, Runnable onConfirm) {
    mainThreadHandler.post(() -> {
      new FollowMeInviteDialog().show(this, message, new FollowMeInviteDialog.Listener() {
        @Override public void onAccept() {
          onConfirm.run();
        }

        @Override public void onIgnore() {
        }
      });
    });
  }

  @Override public void displayMessageDialog() {
    mainThreadHandler.post(() -> {
      if (followMessageDialog != null) {
        followMessageDialog.show();
      }
    });
  }

  /**
   * Swaps the live session header for the ended-session header.
   */
  @Override
  public void displayEndedSession() {
    mainThreadHandler.post(() -> {
      llSessionHeader.setVisibility(View.GONE);
      clEndedSessionContainer.setVisibility(View.VISIBLE);
    });
  }

  @Override public void disappear() {
    mainThreadHandler.post(this::finish);
  }

  /**
   * The swap happens in a posted task, so a click handled before that task runs still reaches the
   * old presenter.
   */
  @Override public void setPresenter(FollowOtherContract.Presenter presenter) {
    mainThreadHandler.post(() -> this.presenter = presenter);
  }

  @Override public void navigate(final NavigationEvent event) {
    mainThreadHandler.post(() -> event.navigate(this));
  }

  @Override public void displayWarning(String key) {
    mainThreadHandler.post(() -> showToast(getAppString(key)));
  }

  /**
   * Not posted; it calls the base activity's dialog methods on the calling thread.
   */
  @Override public void setLoadingIndicatorVisibility(boolean isVisible) {
    if (isVisible) {
      showProgressDialog();
    } else {
      dismissProgressDialog();
    }
  }

  @Override public void setProgressIndicatorVisibility(boolean isVisible) {
    if (isVisible) {
      showProgressBarInActionBar();
    } else {
      dismissProgressBarInActionBar();
    }
  }

  /**
   * Any map touch stops automatic recentering until the current-position button is pressed.
   */
  @Override
  public void onTouched() {
    autoCenteringEnabled = false;
  }

  /**
   * Draws the device's own position on the map; null updates are ignored.
   */
  @Override
  public void onLocationUpdated(Location location) {
    if (location != null) {
      mapHelper.drawMyLocationAvatar(location.getCoordinates());
    }
  }

  @Override public void onBadPointsRemoved(List<Location> way) {
  }

  /**
   * Background, title and list are always shown or hidden together.
   */
  private void setGroupInvitationsVisibility(boolean visible) {
    invitationsBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
    tvInvitationsTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    rvInvitations.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * The contact may be null; it goes to MapHelper as is.
   */
  private void setSessionUserPin(@Nullable Contact contact) {
    mapHelper.setUserData(contact);
  }

  /**
   * Reapplies the inflated layout without the details container's bottom constraint, animating the
   * bounds change. The inner content is kept INVISIBLE while it moves and becomes VISIBLE at the
   * end, when the follower list is redrawn and the flag is cleared.
   */
  private void showSessionDetailsContainer() {
    showDetailsSet.clear(flDetailsContainer.getId(), ConstraintSet.BOTTOM);
    showDetailsSet.applyTo(clRoot);
    Transition transition = new ChangeBounds();
    transition.addListener(new TransitionListenerAdapter() {
      @Override public void onTransitionEnd(@NonNull Transition transition) {
        clDetailsVisibilityContainer.setVisibility(View.VISIBLE);
        if (followersAdapter != null) {
          followersAdapter.notifyDataSetChanged();
        }
        isAnimationRunning = false;
      }
    });
    TransitionManager.beginDelayedTransition(clRoot, transition);
    clDetailsVisibilityContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * Closing takes two stages: the inner content fades out, and only when that fade ends is it set
   * GONE and the outer container collapsed.
   */
  private void hideSessionDetailsViews() {
    Transition transition = new Fade();
    transition.addListener(new TransitionListenerAdapter() {
      @Override public void onTransitionEnd(@NonNull Transition transition) {
        clDetailsVisibilityContainer.setVisibility(View.GONE);
        hideSessionDetailsContainer();
      }
    });
    TransitionManager.beginDelayedTransition(clRoot, transition);
    clDetailsVisibilityContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * Clones the current layout and pins the details container to zero height, with its bottom on
   * the header guideline. beginDelayedTransition runs before applyTo so the shrink is animated,
   * and its end listener clears the flag.
   */
  private void hideSessionDetailsContainer() {
    hideDetailsSet.clone(clRoot);
    hideDetailsSet.clear(flDetailsContainer.getId(), ConstraintSet.BOTTOM);
    hideDetailsSet.constrainHeight(flDetailsContainer.getId(), 0);
    hideDetailsSet.connect(flDetailsContainer.getId(), ConstraintSet.BOTTOM, R.id.gl_header,
        ConstraintSet.BOTTOM);
    Transition changeBounds = new ChangeBounds();
    changeBounds.addListener(new TransitionListenerAdapter() {
      @Override public void onTransitionEnd(@NonNull Transition transition) {
        isAnimationRunning = false;
      }
    });
    TransitionManager.beginDelayedTransition(clRoot, changeBounds);
    hideDetailsSet.applyTo(clRoot);
  }
}
