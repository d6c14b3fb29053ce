/*
 * Decides how each notification in the list can be acted on, keyed by its LogType. getActionType
 * picks which buttons a row shows. getPositiveButtonText, getNegativeButtonText and
 * getDecisionValue pick the labels from the LocalizedStringDao. action runs the effect of the
 * button that was pressed. action sends the press to actionPositive or actionNegative, which call
 * web helpers, set the action status on the in-memory notification, open screens through the
 * navigate helpers, or start FollowMeService. Everything shares the Activity passed to the
 * constructor, which is the Context for intents, DAOs and service starts. The guards in
 * getActionType largely match the checks in actionPositive, so a button is usually offered only
 * when the data its action reads is present.
 */
package com.solvedor.com.activity.notifications;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.followme.BaseMapFollowActivity;
import com.solvedor.com.activity.followme.FollowAlarmActivity;
import com.solvedor.com.activity.mdu.FireInstructionsActivity;
import com.solvedor.com.activity.settings.TrusteesActivity;
import com.solvedor.com.activity.settings.WebMduDashboardActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.eventbus.NotificationActionEvent;
import com.solvedor.com.following.FollowMeActivity;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.home.activities.DevicesOfflineDescriptionActivity;
import com.solvedor.com.home.activities.HomeDetailsActivity;
import com.solvedor.com.models.DeviceOfflineType;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Notification;
import com.solvedor.com.models.User;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.models.enums.LogType;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;
import com.solvedor.com.service.retrofit.helper.MduWebHelper;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;

import org.greenrobot.eventbus.EventBus;

public class NotificationHandler {

    private static final String TAG = NotificationHandler.class.getSimpleName();

    /**
     * Codes returned by getActionType: 0 shows no buttons, 1 and 2 show a single negative or
     * positive button, 3 offers both as a choice, and 4 marks the notification as already decided.
     */
    public static final int ACTION_TYPE_NO_ACTION = 0;
    public static final int ACTION_TYPE_NEGATIVE_ONLY = 1;
    public static final int ACTION_TYPE_POSITIVE_ONLY = 2;
    public static final int ACTION_TYPE_MAKE_CHOICE = 3;
    public static final int ACTION_TYPE_DECISION_IS_MADE = 4;

    /**
     * A HOME_ALARM row gets its positive button only when the notification's info string equals
     * this value exactly.
     */
    private static final String ALARM_TYPE_MOTION = "motion";

    /**
     * Serves as the Context for every intent, DAO and service start, and is the activity that
     * navigateToMainActivity finishes.
     */
    private Activity activity;
    private LocalizedStringDao localizedStrings;

    public NotificationHandler(Activity activity, LocalizedStringDao localizedStrings) {
        this.activity = activity;
        this.localizedStrings = localizedStrings;
    }

    /**
     * Entry point for a button press. A null notification or a missing type is ignored silently.
     * Otherwise isPositive chooses the dispatcher, and a type with no case in that dispatcher's
     * switch does nothing.
     */
    public void action(Notification notification, boolean isPositive) {
        if (notification == null) {
            return;
        }

        LogType notificationType = notification.getType();
        if (notificationType == null) {
            return;
        }

        if (isPositive) {
            actionPositive(notification, notificationType);
        } else {
            actionNegative(notification, notificationType);
        }
    }

    /**
     * Runs the positive button's effect for each type. Some cases call a web helper and then set
     * actionStatus to 1 on the in-memory notification, so getActionType can report a decision and
     * getDecisionValue can show the accepted label. Other cases only open a screen.
     */
    private void actionPositive(Notification notification, LogType notificationType) {
        switch (notificationType) {
            case INVITE_TRUSTEE:
                TrusteeWebHelper.acceptInvite(notification.getTrustee().getId());
                navigateToTrusteesActivity();
                break;
            case HOME_CONTACT_REQUEST:
                // A contact id of 0 means there is no request to answer. The true argument tells
                // the helper to accept.
                if (notification.getHomeContactId() != 0) {
                    HomeWebHelper.acceptHomeInvitation(notification.getHomeContactId(), true);
                    notification.setActionStatus(1);
                }
                break;
            case HOME_ALARM:
                // Only home users are sent to the dashboard. The event is posted as sticky so that
                // a subscriber registering after the dashboard starts still receives the home id.
                User user = new UserDao(activity).getCurrent();
                if (user != null && user.isHomeUser() && notification.getHome() != null) {
                    EventBus.getDefault().postSticky(new NotificationActionEvent(0, notification.getHome().getId()));
                    navigateToMainActivity();
                }
                break;
            case VAC_POWER:
                // Reuses the user variable declared in the HOME_ALARM case. All switch cases share
                // one scope, so the variable is reassigned here, not declared again.
                user = new UserDao(activity).getCurrent();
                if (user != null && user.isHomeUser() && notification.getHome() != null) {
                    navigateToHomeDetailsActivity(notification.getHome().getId());
                }
                break;
            case START_ALARM:
                if (notification.getAlarm() != null) {
                    navigateToFollowAlarmActivity(notification.getAlarm().getId(), false);
                }
                break;
            case CONTACT_HAS_BEEN_APPROVED_TO_MDU:
                if (notification.getMduId() != null) {
                    navigateToFireInstructionsActivity(notification.getMduId());
                }
                break;
            case START_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    navigateToFollowMeActivity();
                }
                break;
            case STOP_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    // STOP opens the follow-others screen as an ended session. UPDATE below opens
                    // it with the follow type set and the update flag on.
                    navigateToFollowOthersActivity(notification.getFollowMe().getId());
                }
                break;
            case UPDATE_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    navigateToFollowOthersActivity(notification.getFollowMe().getId(), true);
                }
                break;
            case USER_ACCEPTED_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    navigateToFollowMeActivity();
                }
                break;
            case MS_INVITE_FOLLOW_ME:
            case INVITE_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    // The session is looked up in local storage. If it is not stored, or is stored
                    // with type AVAILABLE, the invitation is accepted on the server before the
                    // screen opens. Any other stored type opens the screen at once.
                    int foloowMeSessionId = notification.getFollowMe().getId();
                    FollowMe followMe = new FollowMeDao(activity).getOne(foloowMeSessionId);

                    if (followMe == null || followMe.getType().equals(FollowMeType.AVAILABLE)) {
                        // The screen opens only once the acceptance succeeds; a failure is shown
                        // as a server error.
                        FollowMeSessionsRepository.getInstance()
                                .acceptFollowOtherInvitation(foloowMeSessionId)
                                .subscribe(() -> navigateToFollowOthersRedesignActivity(foloowMeSessionId),
                                        throwable -> {
                                            // The error is reported only when the host is a
                                            // BaseAppCompatActivity. With any other Activity the
                                            // failure is dropped without a message.
                                            if (activity instanceof BaseAppCompatActivity) {
                                                ((BaseAppCompatActivity) activity).onServerResponseError(throwable);
                                            }
                                        });
                    } else {
                        navigateToFollowOthersRedesignActivity(foloowMeSessionId);
                    }
                }
                break;
            case ACCEPT_FIRMWARE_FOR_HOME:
                // The acceptance id is held as a string and parsed to an int for the web call.
                // TextUtils.isEmpty treats null and "" alike, so either one skips the action and
                // leaves the status unchanged.
                if (!TextUtils.isEmpty(notification.getFirmwareAcceptanceId())) {
                    MduWebHelper.acceptFirmware(Integer.parseInt(notification.getFirmwareAcceptanceId()));
                    notification.setActionStatus(1);
                }
                break;
            case INVITE_TO_MDU_SINGLE_HOME:
                if (notification.getHome() != null
                        && notification.getMduApartmentId() != null
                        && notification.getMduActionId() != null) {

                    // The status is set before navigating, so the row already shows as decided
                    // when NotificationsActivity calls notifyItemChanged after action returns.
                    notification.setActionStatus(1);
                    navigateToHomeDetailsActivity(notification.getHome().getId(),
                            notification.getMduApartmentId(),
                            notification.getMduActionId());
                }
                break;
            case IMP_DOWN:
                // AppConfigHelper resolves the info string to a device-offline type. When no type
                // matches, nothing opens. Otherwise its name and long description go to the
                // description screen as extras.
                DeviceOfflineType fetchDeviceOfflineType = AppConfigHelper.fetchDeviceOfflineType(notification.getInfo());
                if (fetchDeviceOfflineType != null) {
                    navigateToDevicesOfflineDescriptionActivity(fetchDeviceOfflineType.name,
                            fetchDeviceOfflineType.longDescription);
                }
                break;
            case INVITED_TO_MDU_ADMINS:
                // No guard and no extras here. getActionType also offers this button without any
                // condition.
                navigateWebMduDashboardActivity();
                break;
        }
    }

    /**
     * Runs the negative button's effects. Trustee invites are rejected, home contact requests are
     * declined with status 2 (which getDecisionValue shows as rejected), and old follow-me
     * sessions are stopped through FollowMeService. All other types do nothing.
     */
    private void actionNegative(Notification notification, LogType notificationType) {
        switch (notificationType) {
            case INVITE_TRUSTEE:
                TrusteeWebHelper.rejectInvite(notification.getTrustee().getId());
                navigateToTrusteesActivity();
                break;
            case HOME_CONTACT_REQUEST:
                if (notification.getHomeContactId() != 0) {
                    // Uses the same helper as the accept path, with false as the answer.
                    HomeWebHelper.acceptHomeInvitation(notification.getHomeContactId(), false);
                    notification.setActionStatus(2);
                }
                break;
            case OLD_FOLLOW_ME:
                stopFollowMeSession(notification.getFollowMe());
                break;
        }
    }

    /**
     * Returns the positive button's label, or an empty string when there is no notification or no
     * type. The accept-style types share the "accept_trustee" string. Follow-me invites change
     * their label depending on whether the session has an end time. Any type without a case falls
     * back to "go_there_notifications".
     */
    public String getPositiveButtonText(Notification notification) {
        if (notification == null) {
            return "";
        }

        LogType notificationType = notification.getType();
        if (notificationType == null) {
            return "";
        }

        String posBtnText;
        switch (notificationType) {
            case INVITE_TRUSTEE:
            case HOME_CONTACT_REQUEST:
            case ACCEPT_FIRMWARE_FOR_HOME:
            case INVITE_TO_MDU_SINGLE_HOME:
                posBtnText = localizedStrings.getMessage("accept_trustee");
                break;
            case MS_INVITE_FOLLOW_ME:
            case INVITE_FOLLOW_ME:
                // A non-null end time means the session is over, so the ended label replaces the
                // follow-now label. This matches getActionType, which then reports the row as
                // decided.
                if (notification.getFollowMe().getEndedAt() == null) {
                    posBtnText = localizedStrings.getMessage("resp_follow_now");
                } else {
                    posBtnText = localizedStrings.getMessage("resp_follow_me_ended");
                }
                break;
            case IMP_DOWN:
                posBtnText = localizedStrings.getMessage("button_go_there");
                break;
            case INVITED_TO_MDU_ADMINS:
                posBtnText = localizedStrings.getMessage("st_alarm_groups_link");
                break;
            default:
                posBtnText = localizedStrings.getMessage("go_there_notifications");
        }
        return posBtnText;
    }

    /**
     * Only trustee invites and home contact requests get the reject label. Every other type gets
     * the generic "button_no" label. OLD_FOLLOW_ME is the only other type whose row offers a
     * negative button, through ACTION_TYPE_NEGATIVE_ONLY.
     */
    public String getNegativeButtonText(Notification notification) {
        if (notification == null) {
            return "";
        }

        LogType notificationType = notification.getType();
        if (notificationType == null) {
            return "";
        }

        String negBtnText;
        switch (notificationType) {
            case INVITE_TRUSTEE:
            case HOME_CONTACT_REQUEST:
                negBtnText = localizedStrings.getMessage("reject_trustee");
                break;
            default:
                negBtnText = localizedStrings.getMessage("button_no");
        }
        return negBtnText;
    }

    /**
     * Chooses which buttons a row shows. A non-zero action status returns DECISION_IS_MADE at
     * once, except for the ordinals listed below, which go on to the per-type rules. Otherwise a
     * type gets a button only when the fields its action reads are present, and a type without a
     * case gets NO_ACTION. The int constants are all between 0 and 4, so they fit the byte return
     * type.
     */
    public byte getActionType(Notification notification) {
        if (notification == null) {
            return ACTION_TYPE_NO_ACTION;
        }

        LogType notificationType = notification.getType();
        if (notificationType == null) {
            return ACTION_TYPE_NO_ACTION;
        }

        Integer notificationActionStatus = notification.getActionStatus();
        // Null and 0 both mean no decision has been recorded. The inner switch works on ordinal(),
        // so it depends on the declaration order of LogType; reordering that enum changes which
        // types stay actionable.
        if (notificationActionStatus != null && notificationActionStatus != 0) {
            // these types stay actionable after a decision was made
            switch (notificationType.ordinal()) {
                case 22:
                case 25:
                case 27:
                case 31:
                case 45:
                    break;
                default:
                    return ACTION_TYPE_DECISION_IS_MADE;
            }
        }

        byte actionType = ACTION_TYPE_NO_ACTION;
        switch (notificationType) {
            case MS_INVITE_FOLLOW_ME:
            case INVITE_FOLLOW_ME:
                // A follow-me notification with no session gets no buttons. An ended session shows
                // as decided instead of offering the follow button.
                if (notification.getFollowMe() != null) {
                    if (notification.getFollowMe().getEndedAt() == null) {
                        actionType = ACTION_TYPE_POSITIVE_ONLY;
                    } else {
                        actionType = ACTION_TYPE_DECISION_IS_MADE;
                    }
                }
                break;
            case INVITE_TRUSTEE:
                if (notification.getTrustee() != null) {
                    actionType = ACTION_TYPE_MAKE_CHOICE;
                }
                break;
            case HOME_CONTACT_REQUEST:
                if (notification.getHomeContactId() != 0) {
                    actionType = ACTION_TYPE_MAKE_CHOICE;
                }
                break;
            case OLD_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    actionType = ACTION_TYPE_NEGATIVE_ONLY;
                }
                break;
            case START_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case STOP_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case UPDATE_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case USER_ACCEPTED_FOLLOW_ME:
                if (notification.getFollowMe() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case START_ALARM:
                if (notification.getAlarm() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case CONTACT_HAS_BEEN_APPROVED_TO_MDU:
                if (notification.getMduId() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case HOME_ALARM:
                // Applies the same home-user and home checks as actionPositive, plus one more:
                // only alarms whose info is "motion" get the button. For example, info "smoke" or
                // an empty info leaves NO_ACTION.
                User user = new UserDao(activity).getCurrent();
                if (user != null && user.isHomeUser() && notification.getHome() != null &&
                        (!TextUtils.isEmpty(notification.getInfo()) && notification.getInfo().equals(ALARM_TYPE_MOTION))) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case ACCEPT_FIRMWARE_FOR_HOME:
                if (!TextUtils.isEmpty(notification.getFirmwareAcceptanceId())) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case INVITE_TO_MDU_SINGLE_HOME:
                // The home, the apartment id and the action id are all checked here, matching what
                // actionPositive needs.
                if (notification.getHome() != null && notification.getMduApartmentId() != null
                        && notification.getMduActionId() != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case IMP_DOWN:
                DeviceOfflineType fetchDeviceOfflineType = AppConfigHelper
                        .fetchDeviceOfflineType(notification.getInfo());
                if (fetchDeviceOfflineType != null) {
                    actionType = ACTION_TYPE_POSITIVE_ONLY;
                }
                break;
            case INVITED_TO_MDU_ADMINS:
                actionType = ACTION_TYPE_POSITIVE_ONLY;
                break;
        }
        return actionType;
    }

    /**
     * Returns the label for a decided row. Only INVITE_FOLLOW_ME, not MS_INVITE_FOLLOW_ME, always
     * gets the ended label whatever its status. Otherwise status 1 gives "resp_accepted", 2 gives
     * "resp_rejected", and null, 0 or any other value falls back to the positive button text. For
     * example, a home contact request declined through actionNegative has status 2 and reads as
     * rejected.
     */
    public String getDecisionValue(Notification notification) {
        if (notification == null) {
            return "";
        }

        Integer notificationActionStatus = notification.getActionStatus();
        String value;

        if (notification.getType() == LogType.INVITE_FOLLOW_ME) {
            value = localizedStrings.getMessage("resp_follow_me_ended");
        } else if (notificationActionStatus != null
                && notification.getActionStatus() != 0) {
            if (notification.getActionStatus() == 1) {
                value = localizedStrings.getMessage("resp_accepted");
            } else if (notification.getActionStatus() == 2) {
                value = localizedStrings.getMessage("resp_rejected");
            } else {
                value = getPositiveButtonText(notification);
            }
        } else {
            value = getPositiveButtonText(notification);
        }
        return value;
    }

    private void navigateToFollowMeActivity() {
        Intent intent = new Intent(activity, FollowMeActivity.class);
        activity.startActivity(intent);
    }

    private void navigateToHomeDetailsActivity(int homeId) {
        Intent intent = new Intent(activity, HomeDetailsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        activity.startActivity(intent);
    }

    private void navigateToHomeDetailsActivity(int homeId, int mduApartmentId, int mduAction) {
        Intent intent = new Intent(activity, HomeDetailsActivity.class);
        intent.putExtra("extra_home_id", homeId);
        intent.putExtra("extra_mdu_apartment_id", mduApartmentId);
        intent.putExtra("extra_mdu_invitation_id", mduAction);
        activity.startActivity(intent);
    }

    private void navigateToDevicesOfflineDescriptionActivity(String name, String longDescription) {
        Intent intent = new Intent(activity, DevicesOfflineDescriptionActivity.class);
        intent.putExtra("extra_device_offline_name", name);
        intent.putExtra("extra_device_offline_long_descr", longDescription);
        activity.startActivity(intent);
    }

    private void navigateToFollowAlarmActivity(int alarmId, boolean isAlarmCanceled) {
        Intent intent = new Intent(activity, FollowAlarmActivity.class);
        intent.putExtra("extra_map_follow_type", BaseMapFollowActivity.TYPE_ALARM);
        intent.putExtra("extra_alarm_id", alarmId);
        intent.putExtra("extra_is_alarm_canceled", isAlarmCanceled);
        activity.startActivity(intent);
    }

    /**
     * This is the ended-session variant. It sets extra_is_ended_session and no follow type, unlike
     * the three-extra overload below.
     */
    private void navigateToFollowOthersActivity(int followMeSessionId) {
        Intent intent = new Intent(activity, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", followMeSessionId);
        intent.putExtra("extra_is_ended_session", true);
        activity.startActivity(intent);
    }

    /**
     * Opens the same screen with the follow-me type set and the update flag off. Both branches of
     * the invitation flow use it.
     */
    private void navigateToFollowOthersRedesignActivity(int followMeSessionId) {
        navigateToFollowOthersActivity(followMeSessionId, false);
    }

    private void navigateToFollowOthersActivity(int followMeSessionId, boolean isShowUpdateOther) {
        Intent intent = new Intent(activity, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", followMeSessionId);
        intent.putExtra("extra_map_follow_type", BaseMapFollowActivity.TYPE_FOLLOW_ME);
        intent.putExtra("extra_is_show_update_other", isShowUpdateOther);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP brings an existing dashboard forward by removing the activities above it. finish()
     * also closes the current screen, so pressing back does not return here.
     */
    private void navigateToMainActivity() {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void navigateToFireInstructionsActivity(int mduId) {
        Intent intent = new Intent(activity, FireInstructionsActivity.class);
        intent.putExtra("extra_mdu_id", mduId);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when the session or the activity is null. COMMAND_STOP_FOLLOW_ME_SESSION and the
     * session id are passed to FollowMeService.
     */
    private void stopFollowMeSession(FollowMe followMeSession) {
        if (followMeSession != null && activity != null) {
            Intent intent = new Intent(activity, FollowMeService.class);
            intent.putExtra("extra_follow_me_service_start_command", FollowMeService.COMMAND_STOP_FOLLOW_ME_SESSION);
            intent.putExtra("extra_follow_me_session_id", followMeSession.getId());
            activity.startService(intent);
        }
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a trustees screen already in the task instead of
     * stacking a new one. The reused instance receives the intent through onNewIntent rather than
     * being recreated.
     */
    private void navigateToTrusteesActivity() {
        Intent intent = new Intent(activity, TrusteesActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivity(intent);
    }

    private void navigateWebMduDashboardActivity() {
        Intent intent = new Intent(activity, WebMduDashboardActivity.class);

        activity.startActivity(intent);
    }
}
