/*
 * Settings menu screen that routes taps on its rows to other activities and shows a notification
 * badge. Two flags decide whether the alarm-group row is visible. An admin count from the local
 * MDU table enables the row at once; otherwise a contact-list request is sent, and onResponse
 * enables the row when the server returns any home contacts. That same contact list decides, on
 * tap, whether a single alarm group or a list is opened. Admins instead fetch the list again on
 * each tap and are sent to the list from the response.
 */
package com.solvedor.com.fragment.main.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.helpme.HelpMeActivity;
import com.solvedor.com.activity.notifications.NotificationsActivity;
import com.solvedor.com.activity.settings.AlarmGroupActivity;
import com.solvedor.com.activity.settings.AlarmGroupListActivity;
import com.solvedor.com.activity.settings.SettingsActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.db.dao.MduDao;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.BadgeCountHelper;
import com.solvedor.com.helper.GpsChecker;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.linkup.LinkupActivity;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.NotificationContactHomeResponse;

import java.io.Serializable;
import java.util.List;

public class MenuFragment extends BaseAppCompatFragment {

  private TextView mBadgeCount;
  private FrameLayout mBadgeContainer;

  /**
   * Filled only by the contact-list response; it stays null until then.
   */
  private List<NotificationContactHome> mHomeContacts;

  // Flag indicates that user has contacts or MDU contacts.
  private boolean mIsSftyControlEnabled;

  // Flag indicates that user is MDU admin.
  private boolean mIsMduAdmin;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_menu, container, false);
    // False when the first view is created. It is true only when the view is rebuilt after an
    // earlier view enabled the row, so the row then shows without waiting.
    if (mIsSftyControlEnabled) {
      initSftyControl(view);
    }
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mBadgeContainer = view.findViewById(R.id.notifications_badge_container);
    mBadgeCount = view.findViewById(R.id.notifications_badge);
    // The badge views must be assigned before this call, because onBadgeCountChanged writes to
    // them without null checks.
    onBadgeCountChanged(BadgeCountHelper.getBadgeCount());

    view.findViewById(R.id.notifications_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.sfty_control_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.add_new_service_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.settings_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.trustees_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.follow_me_container).setOnClickListener(v -> onClick(v));
    view.findViewById(R.id.help_me_container).setOnClickListener(v -> onClick(v));

    // Both flags come from the same count: any admin MDU row makes the user an admin and shows the
    // row. Otherwise visibility waits for the fetched contact list.
    mIsSftyControlEnabled = mIsMduAdmin = (new MduDao(view.getContext()).countOfAdminMdu() > 0);
    if (mIsSftyControlEnabled) {
      initSftyControl(view);
    } else {
      fetchAlarmGroups();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // onDestroyView nulls the badge views, so the refresh only runs while a view exists.
    if (mBadgeContainer != null) {
      onBadgeCountChanged(BadgeCountHelper.getBadgeCount());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mBadgeContainer = null;
    mBadgeCount = null;
  }

  @Override
  public void onResponse(int requestCode, Bundle resultData) {
    super.onResponse(requestCode, resultData);
    switch (requestCode) {
      case WebServiceConstants.KEY_ON_MDU_CONTACT_LIST: {
        // Closes the dialog that fetchAlarmGroups opened. A null response leaves the stored
        // contacts and the row state unchanged.
        dismissProgressDialog();
        NotificationContactHomeResponse response = (NotificationContactHomeResponse) resultData.get("extra_response");
        if (response != null) {
          mHomeContacts = response.getHomeContacts();
          if (mIsMduAdmin) {
            // For admins, the response opens the list directly as the result of tapping the row.
            navigateToAlarmGroupList(mHomeContacts, true);
          } else {
            // The flag only ever turns on here; an empty or null list leaves it as it was.
            // getView() may return null, and initSftyControl ignores that.
            if (mHomeContacts != null && !mHomeContacts.isEmpty()) {
              mIsSftyControlEnabled = true;
            }
            initSftyControl(getView());
          }
        }
        break;
      }
      case WebServiceConstants.KEY_ON_LOGOUT: {
        // Logout is given the activity before the progress dialog is dismissed.
        UserHelper.getInstance().logout(getActivity());
        dismissProgressDialog();
        break;
      }
    }
  }

  private void initSftyControl(View view) {
    if (view == null) {
      return;
    }
    if (mIsSftyControlEnabled) {
      view.findViewById(R.id.sfty_control_container).setVisibility(View.VISIBLE);
    } else {
      view.findViewById(R.id.sfty_control_container).setVisibility(View.GONE);
    }
  }

  private void onBadgeCountChanged(int badgeCount) {
    // Any count above the displayed maximum is shown as the fixed text 99. Zero or a negative
    // count hides the badge and clears its text.
    if (badgeCount > 0) {
      mBadgeContainer.setVisibility(View.VISIBLE);
      String count = "";
      if (badgeCount > BadgeCountHelper.BADGE_COUNT_MAX_DISPLAYED_VALUE) {
        count = "99";
      } else {
        count = String.valueOf(badgeCount);
      }
      mBadgeCount.setText(count);
    } else {
      mBadgeContainer.setVisibility(View.GONE);
      mBadgeCount.setText("");
    }
  }

  private void onClick(View v) {
    switch (v.getId()) {
      case R.id.notifications_container:
        navigateToNotifications();
        break;
      case R.id.sfty_control_container:
        if (mIsMduAdmin) {
          // Admins fetch again on every tap; the list opens from onResponse once the request
          // returns.
          fetchAlarmGroups();
        } else {
          // Exactly one contact opens that alarm group directly; any other count opens the list
          // with admin set to false.
          if (mHomeContacts.size() == 1) {
            navigateToAlarmGroup(mHomeContacts.get(0));
          } else {
            navigateToAlarmGroupList(mHomeContacts, false);
          }
        }
        break;
      case R.id.add_new_service_container:
        navigateTo(LinkupActivity.class);
        break;
      case R.id.settings_container:
        navigateTo(SettingsActivity.class);
        break;
      case R.id.trustees_container:
        navigateTo(TrusteesActivity.class);
        break;
      case R.id.follow_me_container:
        // Navigation is passed to GpsChecker as a callback rather than started here.
        GpsChecker.isGpsEnabled(getActivity(), () -> navigateTo(FollowMeActivity.class));
        break;
      case R.id.help_me_container:
        navigateTo(HelpMeActivity.class);
        break;
    }
  }

  private void navigateTo(Class activityClass) {
    startActivity(new Intent(mBaseActivity, activityClass));
  }

  private void navigateToNotifications() {
    Intent intent = new Intent(getContext(), NotificationsActivity.class);
    mBaseActivity.startActivity(intent);
  }

  private void navigateToAlarmGroup(@Nullable NotificationContactHome alarmGroup) {
    // A null group does nothing.
    if (alarmGroup != null) {
      Intent intent = new Intent(mBaseActivity, AlarmGroupActivity.class);
      intent.putExtra("extra_mdu_id", alarmGroup.getMduId());
      intent.putExtra("extra_home_id", alarmGroup.getId());
      intent.putExtra("extra_alarm_group_name", alarmGroup.getTitle());
      intent.putExtra("extra_subscription_title", alarmGroup.getSubscriptionTitle());
      startActivity(intent);
    }
  }

  private void navigateToAlarmGroupList(@Nullable List<NotificationContactHome> contacts, boolean isAdmin) {
    Intent intent = new Intent(mBaseActivity, AlarmGroupListActivity.class);
    intent.putExtra("extra_is_mdu_admin", isAdmin);
    // The cast requires the list object to implement Serializable so that it can be put as an
    // extra; a null list passes through as a null extra.
    intent.putExtra("extra_contacts", (Serializable) contacts);
    startActivity(intent);
  }

  private void fetchAlarmGroups() {
    // The contact-list branch of onResponse dismisses the dialog shown here.
    showProgressDialog();
    UserWebHelper.fetchMduContactList();
  }
}
