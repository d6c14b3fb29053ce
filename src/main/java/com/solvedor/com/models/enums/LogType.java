/*
 * Lists the event types a log entry can carry, each tied to one tag both through SerializedName
 * for Gson and through the tag field for getLogType. The two spellings are written out separately
 * for each constant, so adding or renaming an event means keeping them equal. getLogType never
 * returns null: a missing tag is logged as an error and an unknown one as a warning, and both
 * become OTHER.
 */
package com.solvedor.com.models.enums;

import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public enum LogType {

    @SerializedName("just_registered")
    JUST_REGISTERED("just_registered"),
    @SerializedName("imp_up")
    IMP_UP("imp_up"),
    @SerializedName("imp_down")
    IMP_DOWN("imp_down"),
    /**
     * These constant names carry an IMP_ prefix that the battery tags lack; lookups always go by
     * the tag text, such as "battery_uncharge".
     */
    @SerializedName("battery_uncharge")
    IMP_BATTERY_UNCHARGE("battery_uncharge"),
    @SerializedName("battery_critical_uncharge")
    IMP_BATTERY_CRITICAL_UNCHARGE("battery_critical_uncharge"),
    @SerializedName("imp_added")
    IMP_ADDED("imp_added"),
    @SerializedName("imp_re_blinkup")
    IMP_RE_BLINKUP("imp_re_blinkup"),
    @SerializedName("imp_removed")
    IMP_REMOVED("imp_removed"),
    @SerializedName("imp_upgraded")
    IMP_UPGRADED("imp_upgraded"),
    @SerializedName("home_alarm")
    HOME_ALARM("home_alarm"),
    @SerializedName("home_alarm_cleared")
    HOME_ALARM_CLEARED("home_alarm_cleared"),
    @SerializedName("cloud_update_device_status")
    CLOUD_UPDATE_DEVICE_STATUS("cloud_update_device_status"),
    @SerializedName("turn_on_alarm")
    TURN_ON_ALARM("turn_on_alarm"),
    @SerializedName("turn_off_alarm")
    TURN_OFF_ALARM("turn_off_alarm"),
    @SerializedName("home_network_added")
    HOME_NETWORK_ADDED("home_network_added"),
    @SerializedName("home_network_edited")
    HOME_NETWORK_EDITED("home_network_edited"),
    @SerializedName("home_network_removed")
    HOME_NETWORK_REMOVED("home_network_removed"),
    @SerializedName("home_permission_has_accepted")
    HOME_PERMISSION_HAS_ACCEPTED("home_permission_has_accepted"),
    @SerializedName("home_permission_has_rejected")
    HOME_PERMISSION_HAS_REJECTED("home_permission_has_rejected"),
    @SerializedName("request_home_permissions")
    REQUEST_HOME_PERMISSIONS("request_home_permissions"),
    @SerializedName("cancel_alarm")
    CANCEL_ALARM("cancel_alarm"),
    @SerializedName("start_alarm")
    START_ALARM("start_alarm"),
    @SerializedName("start_follow_me")
    START_FOLLOW_ME("start_follow_me"),
    @SerializedName("stop_follow_me")
    STOP_FOLLOW_ME("stop_follow_me"),
    @SerializedName("update_follow_me")
    UPDATE_FOLLOW_ME("update_follow_me"),
    @SerializedName("invite_follow_me")
    INVITE_FOLLOW_ME("invite_follow_me"),
    @SerializedName("ms_invite_follow_me")
    MS_INVITE_FOLLOW_ME("ms_invite_follow_me"),
    @SerializedName("user_accepted_follow_me")
    USER_ACCEPTED_FOLLOW_ME("user_accepted_follow_me"),
    @SerializedName("user_rejected_follow_me")
    USER_REJECTED_FOLLOW_ME("user_rejected_follow_me"),
    @SerializedName("user_canceled_follow_me")
    USER_CANCELED_FOLLOW_ME("user_canceled_follow_me"),
    @SerializedName("old_follow_me")
    OLD_FOLLOW_ME("old_follow_me"),
    @SerializedName("accept_trustee_request")
    ACCEPT_TRUSTEE_REQUEST("accept_trustee_request"),
    @SerializedName("reject_trustee_request")
    REJECT_TRUSTEE_REQUEST("reject_trustee_request"),
    @SerializedName("no_longer_trustee")
    NO_LONGER_TRUSTEE("no_longer_trustee"),
    @SerializedName("invite_trustee")
    INVITE_TRUSTEE("invite_trustee"),
    @SerializedName("turning_now_alarm")
    TURNING_NOW_ALARM("turning_now_alarm"),
    /**
     * APPROVED_TO_MDU is matched by the tag "ask_to_add_user_to_mdu", so a search for
     * "approved_to_mdu" falls through to OTHER.
     */
    @SerializedName("ask_to_add_user_to_mdu")
    APPROVED_TO_MDU("ask_to_add_user_to_mdu"),
    @SerializedName("invite_to_mdu")
    INVITE_TO_MDU("invite_to_mdu"),
    @SerializedName("ms_mdu_alarm")
    MS_MDU_ALARM("ms_mdu_alarm"),
    @SerializedName("ms_mdu_alarm_over")
    MS_MDU_ALARM_OVER("ms_mdu_alarm_over"),
    @SerializedName("home_contact_delete")
    HOME_CONTACT_DELETE("home_contact_delete"),
    @SerializedName("home_contact_request")
    HOME_CONTACT_REQUEST("home_contact_request"),
    @SerializedName("home_contact_permission_changed")
    HOME_CONTACT_PERMISSION_CHANGED("home_contact_permission_changed"),
    @SerializedName("turn_off_alarm_by_cloud")
    TURN_OFF_ALARM_BY_CLOUD("turn_off_alarm_by_cloud"),
    @SerializedName("turn_on_alarm_by_cloud")
    TURN_ON_ALARM_BY_CLOUD("turn_on_alarm_by_cloud"),
    @SerializedName("home_contact_accepted")
    HOME_CONTACT_ACCEPTED("home_contact_accepted"),
    @SerializedName("accept_firmware_for_home")
    ACCEPT_FIRMWARE_FOR_HOME("accept_firmware_for_home"),
    @SerializedName("contact_has_been_approved_to_mdu")
    CONTACT_HAS_BEEN_APPROVED_TO_MDU("contact_has_been_approved_to_mdu"),
    @SerializedName("vac_power")
    VAC_POWER("vac_power"),
    @SerializedName("invite_to_mdu_single_home")
    INVITE_TO_MDU_SINGLE_HOME("invite_to_mdu_single_home"),
    @SerializedName("invited_to_mdu_admins")
    INVITED_TO_MDU_ADMINS("invited_to_mdu_admins"),
    /**
     * OTHER is what getLogType returns for null or unmatched tags, so callers can switch on the
     * result without a null check.
     */
    @SerializedName("")
    OTHER("");

    private final String tag;

    LogType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Looks up a constant by its tag with a linear scan over values(), so the cost grows with the
     * number of constants. The Size annotation is a lint hint and does not stop short or null
     * input at runtime, and the Nullable mark matches the explicit null branch.
     */
    public static LogType getLogType(@Size(min = 1) @Nullable String tag) {
        // Handled before the scan so that a null tag logs as an error, apart from the warning an
        // unknown tag gets.
        if (tag == null) {
            Log.e(LogType.class.getSimpleName(), "Log type is null");
            return OTHER;
        }
        // Matching is exact and case-sensitive, so "home_alarm" returns HOME_ALARM and never
        // HOME_ALARM_CLEARED; the tags listed are all distinct, so at most one can match.
        for (LogType logType : values()) {
            if (logType.getTag().equals(tag)) {
                return logType;
            }
        }
        // An unrecognized tag only draws a warning and maps to OTHER; nothing is thrown.
        Log.w(LogType.class.getSimpleName(), "Log type is other");
        return OTHER;
    }

}
