/*
 * Models a home as received from the server through Gson and stored in table_home through ORMLite,
 * so most fields carry both a JSON key and a column. Related User, Imp and Gateway rows load
 * together with the home. The last Notification is held only as a reference and is reloaded
 * through NotificationDao when read. crateLastLogString turns that notification's creation time
 * and contact into lastLogString and the hasLastLog flag, which are persisted, so it has to run
 * after lastLog is set and before saving for the stored text to match. getMotionDate formats the
 * motion timestamp with the same relative-time rules.
 */
package com.solvedor.com.models;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.NotificationDao;
import com.solvedor.com.helper.DateTimeHelper;
import com.solvedor.com.models.enums.HomeStatus;
import com.solvedor.com.models.interfaces.DialogMessage;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@DatabaseTable(tableName = "table_home")
public class Home extends BaseDbModel implements Serializable, DialogMessage {
    private static final long serialVersionUID = 1L;
    /**
     * Joda style string meaning short date style with the time part left out; patternForStyle
     * turns it into the locale's short date pattern, which the display methods then shorten or
     * strip of its year.
     */
    private final static String FULL_DATE_SHOT_TIME = "S-";
    private final static long NO_VALUE = 0;

    /**
     * Filled only from JSON and has no column, so a home read back from the table has agreement
     * null and hasAgreement false.
     */
    private class Agreement implements Serializable {
        @SerializedName("url")
        private String url;
        @SerializedName("agreement_id")
        private Integer agreementId;
    }

    /**
     * The server id doubles as the primary key rather than one generated locally.
     */
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "_id")
    private Integer id;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    @SerializedName("home_icon")
    @DatabaseField(columnName = "icon")
    private String icon;

    @SerializedName("channel")
    @DatabaseField(columnName = "channel")
    private String channel;

    /**
     * foreignAutoRefresh makes ORMLite load the full User row when the home is read; defaultImp
     * and gateway behave the same way.
     */
    @SerializedName("user")
    @DatabaseField(columnName = "user_id", foreign = true, foreignAutoRefresh = true)
    private User user;

    @SerializedName("en_status")
    @DatabaseField(columnName = "home_status")
    private HomeStatus enabledStatus;

    @SerializedName("pir_control")
    @DatabaseField(columnName = "pir_control")
    private int petType;

    @SerializedName("default_imp")
    @DatabaseField(columnName = "imp_id", foreign = true, foreignAutoRefresh = true)
    private Imp defaultImp;

    @SerializedName("mdu_id")
    @DatabaseField(columnName = "mdu_id")
    private Integer mduId;

    @SerializedName("enabled")
    @DatabaseField(columnName = "enabled")
    private boolean enabled;

    @SerializedName("gateway")
    @DatabaseField(columnName = "gateway_id", foreign = true, foreignAutoRefresh = true)
    private Gateway gateway;

    @DatabaseField(columnName = "is_owner")
    @SerializedName("is_owner")
    private boolean owner;

    /**
     * Eager foreign collection, so ORMLite loads the home's Imp rows together with the home
     * instead of on first access.
     */
    @ForeignCollectionField(eager = true)
    @SerializedName("imps")
    private Collection<Imp> imps;

    /**
     * Stored as a foreign id without auto refresh, so after a query only the id is filled in;
     * getLastLog() reloads the other fields.
     */
    @SerializedName("last_log")
    @DatabaseField(columnName = "last_log_id", foreign = true)
    private Notification lastLog;

    @SerializedName("dashboard_notifications_count")
    @DatabaseField(columnName = "notifications_count")
    private int notificationsCount;

    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at")
    private DateTime updatedAt;

    /**
     * Saved as a Java-serialized blob in one column rather than in a separate table.
     */
    @SerializedName("roles")
    @DatabaseField(columnName = "home_roles", dataType = DataType.SERIALIZABLE)
    private Integer[] homeRoles;

    /**
     * Cached display text built by crateLastLogString and stored, so its date part reflects when
     * it was built, not when it is shown.
     */
    @SerializedName("last_log_string")
    @DatabaseField(columnName = "last_log_string")
    private String lastLogString;

    @SerializedName("has_last_log")
    @DatabaseField(columnName = "has_last_log")
    private boolean hasLastLog;

    @SerializedName("sensitivity_level")
    @DatabaseField(columnName = "sensitivity_level")
    private int sensitivityLevel;

    /**
     * Integer rather than int, so an absent JSON key or a null column stays null; the other three
     * thresholds work the same way.
     */
    @SerializedName("temperature_low_level")
    @DatabaseField(columnName = "temperature_min")
    private Integer temperatureMin;

    @SerializedName("temperature_high_level")
    @DatabaseField(columnName = "temperature_max")
    private Integer temperatureMax;

    @SerializedName("humidity_low_level")
    @DatabaseField(columnName = "humidity_min")
    private Integer humidityMin;

    @SerializedName("humidity_high_level")
    @DatabaseField(columnName = "humidity_max")
    private Integer humidityMax;

    @SerializedName("hide_lives_alone")
    @DatabaseField(columnName = "is_alone")
    private boolean hideLiveAlone;

    @SerializedName("address")
    @DatabaseField(columnName = "address")
    private String address;

    @SerializedName("motion_enabled_on")
    @DatabaseField(columnName = "motion_date")
    private DateTime motionDate;

    @SerializedName("motion_enabled_by_user")
    @DatabaseField(columnName = "motion_user")
    private String motionUser;

    @SerializedName("motion_enabled_by_text")
    @DatabaseField(columnName = "motion_description")
    private String motionDescription;

    /**
     * JSON only with no column, so it is lost once the home is reloaded from the database.
     */
    @SerializedName("ask_about_new_resident")
    private String newResidentMessage;

    @SerializedName("agreement")
    private Agreement agreement;

    @SerializedName("fast_activation_mode")
    @DatabaseField(columnName = "fast_activation_mode")
    private boolean fastActivationMode;

    public Home() {
    }

    /**
     * Compares counts, flags, id, display fields, related objects, update time and roles; mduId,
     * owner, gateway, address, thresholds and motion data do not affect equality. hashCode mixes
     * exactly the same fields, so a field added to one must be added to the other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Home home = (Home) o;

        if (notificationsCount != home.notificationsCount) return false;
        if (enabled != home.enabled) return false;
        if (hideLiveAlone != home.hideLiveAlone) return false;
        if (fastActivationMode != home.fastActivationMode) return false;
        if (id != null ? !id.equals(home.id) : home.id != null) return false;
        if (title != null ? !title.equals(home.title) : home.title != null) return false;
        if (icon != null ? !icon.equals(home.icon) : home.icon != null) return false;
        if (channel != null ? !channel.equals(home.channel) : home.channel != null) return false;
        if (user != null ? !user.equals(home.user) : home.user != null) return false;
        if (enabledStatus != home.enabledStatus) return false;
        if (petType != home.petType) return false;
        if (defaultImp != null ? !defaultImp.equals(home.defaultImp) : home.defaultImp != null)
            return false;
        if (lastLog != null ? !lastLog.equals(home.lastLog) : home.lastLog != null) return false;
        if (imps != null ? !imps.equals(home.imps) : home.imps != null) return false;
        if (updatedAt != null ? !updatedAt.equals(home.updatedAt) : home.updatedAt != null)
            return false;
        // Arrays.equals compares roles element by element and treats two null arrays as equal.
        return Arrays.equals(homeRoles, home.homeRoles);

    }

    /**
     * A 31-based polynomial over the same fields as equals, where null and false each count as 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + notificationsCount;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (enabledStatus != null ? enabledStatus.hashCode() : 0);
        result = 31 * result + petType;
        result = 31 * result + (defaultImp != null ? defaultImp.hashCode() : 0);
        result = 31 * result + (lastLog != null ? lastLog.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (hideLiveAlone ? 1 : 0);
        result = 31 * result + (fastActivationMode ? 1 : 0);
        result = 31 * result + (imps != null ? imps.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(homeRoles);
        return result;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public HomeStatus getEnabledStatus() {
        return enabledStatus;
    }

    public void setEnabledStatus(HomeStatus enabledStatus) {
        this.enabledStatus = enabledStatus;
    }

    public int getPetType() {
        return petType;
    }

    public void setPetType(int petType) {
        this.petType = petType;
    }

    public Imp getDefaultImp() {
        return defaultImp;
    }

    public void setDefaultImp(Imp defaultImp) {
        this.defaultImp = defaultImp;
    }

    public Integer getMduId() {
        return mduId;
    }

    public void setMduId(Integer mduId) {
        this.mduId = mduId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public Collection<Imp> getImps() {
        return imps;
    }

    public void setImps(Collection<Imp> imps) {
        this.imps = imps;
    }

    /**
     * When the notification has an id it is reloaded through a new NotificationDao, so callers see
     * all of its fields. A SQLException is only printed and the object is returned as it was; a
     * null lastLog, or one without an id, is returned untouched.
     */
    public Notification getLastLog() {
        if (lastLog != null && lastLog.getId() != null) {
            try {
                new NotificationDao().getDao().refresh(lastLog);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return lastLog;
    }

    /**
     * Passing false skips the database round trip and returns the reference as loaded, which may
     * hold only an id.
     */
    public Notification getLastLog(boolean refresh) {
        return refresh ? getLastLog() : this.lastLog;
    }

    public void setLastLog(Notification lastLog) {
        this.lastLog = lastLog;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer[] getHomeRoles() {
        return homeRoles;
    }

    public void setHomeRoles(Integer[] homeRoles) {
        this.homeRoles = homeRoles;
    }

    public String getLastLogString() {
        return lastLogString;
    }

    public void setLastLogString(String lastLogString) {
        this.lastLogString = lastLogString;
    }

    public boolean hasLastLog() {
        return hasLastLog;
    }

    /**
     * Setter for the flag despite its getter-like name; crateLastLogString also writes this flag.
     */
    public void hasLastLog(boolean hasLastLog) {
        this.hasLastLog = hasLastLog;
    }

    /**
     * Boxes the int field, so unlike the threshold getters the result is never null.
     */
    public Integer getSensitivityLevel() {
        return sensitivityLevel;
    }

    public Integer getTemperatureMin() {
        return temperatureMin;
    }

    public Integer getTemperatureMax() {
        return temperatureMax;
    }

    public Integer getHumidityMin() {
        return humidityMin;
    }

    public Integer getHumidityMax() {
        return humidityMax;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMotionDescription() {
        return motionDescription;
    }

    public String getMotionUser() {
        return motionUser;
    }

    public String getNewResidentMessage() {
        return newResidentMessage;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public boolean hideLiveAlone() {
        return hideLiveAlone;
    }

    /**
     * Picks a format by distance from now. A different calendar year gives the short date with a
     * two-character year plus the time; more than 24 whole hours gives the date without a year
     * plus the time; anything else gives only the time. Hours are truncated, so 24 h 59 min counts
     * as 24 and shows the time only. Expects motionDate to be set.
     */
    public String getMotionDate() {
        DateTime now = new DateTime();
        int yearsDiff = now.getYear() - motionDate.getYear();
        int hourDiff = Hours.hoursBetween(motionDate, now).getHours();

        // Follows the device 24-hour setting, for example 14:05 versus 02:05 PM.
        DateTimeFormatter shortTimeFormatter = DateFormat.is24HourFormat(SftyApplication.getAppContext())
                ? DateTimeFormat.forPattern("HH:mm")
                : DateTimeFormat.forPattern("hh:mm a");

        String yearRemoved = DateTimeFormat.patternForStyle(FULL_DATE_SHOT_TIME, SftyApplication.getAppContext().getResources().getConfiguration().locale);
        String time = shortTimeFormatter.print(motionDate);
        // yearsDiff compares calendar years, not elapsed time: a timestamp from late in the
        // previous year, viewed a few hours into the new year, already takes this branch.
        if (yearsDiff > 0)
            return DateTimeFormat.forPattern(DateTimeHelper.yearOnTwoCharacter(yearRemoved)).print(motionDate) + " " + time;
        else if (hourDiff > 24)
            return DateTimeFormat.forPattern(DateTimeHelper.removeYear(yearRemoved)).print(motionDate) + " " + time;
        else return time;
    }

    /**
     * Builds lastLogString from the stored notification without reloading it, using the same
     * three-way time format as getMotionDate, and sets hasLastLog. With no notification only the
     * flag is cleared and the old string is kept.
     */
    public void crateLastLogString() {
        if (getLastLog(false) != null) {
            // Reads the field directly, since getLastLog(false) has just returned it; the creation
            // time is used without a null check.
            DateTime creation = lastLog.getCreatedAt();
            DateTime now = new DateTime();
            int yearsDiff = now.getYear() - creation.getYear();
            int hourDiff = Hours.hoursBetween(creation, now).getHours();

            DateTimeFormatter shortTimeFormatter = DateFormat.is24HourFormat(SftyApplication.getAppContext())
                    ? DateTimeFormat.forPattern("HH:mm")
                    : DateTimeFormat.forPattern("hh:mm a");

            String yearRemoved = DateTimeFormat.patternForStyle(FULL_DATE_SHOT_TIME, SftyApplication.getAppContext().getResources().getConfiguration().locale);
            String time = shortTimeFormatter.print(creation);
            if (yearsDiff > 0)
                time = DateTimeFormat.forPattern(DateTimeHelper.yearOnTwoCharacter(yearRemoved)).print(creation) + " " + time;
            else if (hourDiff > 24)
                time = DateTimeFormat.forPattern(DateTimeHelper.removeYear(yearRemoved)).print(creation) + " " + time;

            Contact contact = lastLog.getContact(false);
            // Prefers the first name, then the full name, and otherwise uses an empty string; with
            // an empty name the result ends in a space, for example "14:05 ".
            String contactName = contact == null ? "" : (contact.getFirstName() != null ? contact.getFirstName() : (contact.getFullName() != null ? contact.getFullName() : ""));

            // Whether the date part appears is fixed at this moment, so a string built for a
            // recent log still shows only the time days later until it is rebuilt.
            lastLogString = String.format("%s %s", time, contactName);
            hasLastLog = true;
        } else hasLastLog = false;
    }

    /**
     * True only when the agreement carries a non-empty URL; an agreement that has an id but no URL
     * counts as none.
     */
    public boolean hasAgreement() {
        return agreement != null && !TextUtils.isEmpty(agreement.url);
    }

    /**
     * Null when no agreement was received, and also when one came without an id.
     */
    public Integer getAgreementId() {
        return agreement != null ? agreement.agreementId : null;
    }

    public String getAgreementUrl() {
        return agreement != null ? agreement.url : null;
    }

    @Override
    public String getDialogMessage() {
        // A home supplies no dialog text, so callers of DialogMessage get null.
        return null;
    }

}
