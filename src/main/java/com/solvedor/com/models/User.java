/*
 * Holds one user's profile, alarm, location and notification settings in a single object that
 * ORMLite stores as a row of table_user and Gson reads from or writes to JSON, with each JSON key
 * set by @SerializedName. Most fields carry both annotations. authToken and mdus exist only in
 * JSON, and current has a column but no @SerializedName, so Gson uses its field name as the key.
 * clone() copies exactly what the copy constructor copies plus isPasswordSet. equals and hashCode
 * agree on one fixed set of 26 fields. Getters and setters read and write the fields directly with
 * no checks, and the Avatar methods forward to the avatar, hasAvatar and fullName fields.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.interfaces.Avatar;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "table_user")
public class User extends BaseDbModel implements Serializable, Cloneable, Avatar {

    /**
     * Java serialization checks this value when reading a stream, and a stream written under a
     * different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With id = true, ORMLite uses this value as the row key exactly as set and does not generate
     * one. The column is _id and the JSON key is id.
     */
    @DatabaseField(id = true, columnName = "_id")
    @SerializedName("id")
    private Integer id;

    /**
     * Only the Contact's id is kept in this row's foreign column. foreignAutoRefresh makes ORMLite
     * load the whole Contact each time a User is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    @SerializedName("contact")
    private Contact contact;

    @SerializedName("alarm_id")
    @DatabaseField(columnName = "alarm_id")
    private Integer alarmId;

    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    @SerializedName("delay_alarm_time")
    @DatabaseField(columnName = "delay_alarm_time")
    private Integer delayAlarmTime;

    /**
     * Latitude and longitude are boxed Doubles, so a missing coordinate stays null rather than
     * 0.0, both in JSON and in the column.
     */
    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double latitude;

    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double longitude;

    @SerializedName("follow_me_id")
    @DatabaseField(columnName = "follow_me_id")
    private Integer followMeId;

    @SerializedName("first_usage_message_shown")
    @DatabaseField(columnName = "first_usage_message_shown")
    private boolean firstUsageMessageShown;

    @SerializedName("plan_id")
    @DatabaseField(columnName = "plan_id")
    private String planId;

    /**
     * The JSON key f_name differs from the column first_name, and l_name from last_name below, so
     * a rename must update each name on its own.
     */
    @SerializedName("f_name")
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @SerializedName("l_name")
    @DatabaseField(columnName = "last_name")
    private String lastName;

    @DatabaseField(columnName = "full_name")
    @SerializedName("full_name")
    private String fullName;

    @DatabaseField(columnName = "email")
    @SerializedName("email")
    private String email;

    @DatabaseField(columnName = "phone")
    @SerializedName("phone")
    private String phone;

    @DatabaseField(columnName = "user_agreement_show_skip_button")
    @SerializedName("user_agreement_show_skip_button")
    private boolean userAgreementShowSkipButton;

    @DatabaseField(columnName = "user_agreement_email_sent")
    @SerializedName("user_agreement_email_sent")
    private boolean userAgreementEmailSent;

    @DatabaseField(columnName = "contact_color")
    @SerializedName("contact_color")
    private String contactColor;

    @DatabaseField(columnName = "smart_home_user")
    @SerializedName("smart_home_user")
    private boolean smartHomeUser;

    @SerializedName("auth_token")
    private String authToken;

    // field which indicates has user avatar or not
    @DatabaseField(columnName = "has_avatar")
    @SerializedName("has_avatar")
    private boolean hasAvatar;

    @DatabaseField(columnName = "fb_id")
    @SerializedName("fb_id")
    private String fbId;

    @DatabaseField(columnName = "fb_auth_token")
    @SerializedName("fb_auth_token")
    private String fbAuthToken;

    @DatabaseField(columnName = "remaining_sms")
    @SerializedName("remaining_sms")
    private Integer remainingSms;

    @DatabaseField(columnName = "privacy_interval")
    @SerializedName("privacy_interval")
    private Integer privacyInterval;

    // field to identify marked as current user or not
    @Expose
    @DatabaseField(columnName = "is_current")
    private boolean current = false;

    @DatabaseField(columnName = "alarm_pass_code")
    @SerializedName("alarm_pass_code")
    private String alarmPassCode;

    // Indicates that alarm is armed for current user
    @DatabaseField(columnName = "alarm_armed")
    @SerializedName("alarm_armed")
    private String alarmArmed;

    @SerializedName("temperature_unit")
    @DatabaseField(columnName = "temperature_unit")
    private String temperatureUnit;

    @DatabaseField(columnName = "user_agreement_accepted")
    @SerializedName("user_agreement_accepted")
    private boolean userAgreementAccepted;

    @SerializedName("is_installer")
    @DatabaseField(columnName = "is_installer")
    private boolean isInstaller;


    @DatabaseField(columnName = "is_password_set")
    @SerializedName("is_password_set")
    private boolean isPasswordSet;


    /**
     * Field which means if user should be send
     * notification about follow me action
     */
    @SerializedName("show_follow_me_notifications")
    @DatabaseField(columnName = "show_follow_me_notifications")
    private boolean showFollowMeNotifications;

    /**
     * Field which means if user should be send
     * notification about help me action
     */
    @SerializedName("show_help_me_notifications")
    @DatabaseField(columnName = "show_help_me_notifications")
    private boolean showHelpMeNotifications;

    /**
     * The notify_* flags, like the show_*_notifications flags above, are stored and sent in JSON.
     * They play no part in equals, hashCode, clone() or the copy constructor.
     */
    @SerializedName("notify_sms")
    @DatabaseField(columnName = "notify_sms")
    private boolean notifySms;

    @SerializedName("notify_sound")
    @DatabaseField(columnName = "notify_sound")
    private boolean notifySound;

    @SerializedName("notify_push")
    @DatabaseField(columnName = "notify_push")
    private boolean notifyPush;




    @SerializedName("email_is_confirm")
    @DatabaseField(columnName = "email_is_confirm")
    private boolean emailIsConfirm;

    @SerializedName("enable_email_notification")
    @DatabaseField(columnName = "enable_email_notification")
    private boolean enableEmailNotification;

    @SerializedName("enable_fb_notification")
    @DatabaseField(columnName = "enable_fb_notification")
    private boolean enableFbNotification;

    @SerializedName("allow_auto_login")
    @DatabaseField(columnName = "allow_auto_login")
    private boolean allowAutoLogin;

    @SerializedName("allow_app_control_volume")
    @DatabaseField(columnName = "allow_app_control_volume")
    private boolean allowAppControlVolume;

    @SerializedName("home_user")
    @DatabaseField(columnName = "home_user")
    private boolean homeUser;

    @SerializedName("mdu_admin")
    @DatabaseField(columnName = "mdu_admin")
    private boolean mduAdmin;

    @SerializedName("mdus")
    private Collection<Mdu> mdus;

    /**
     * ORMLite and Gson build instances through this constructor and then fill the fields. Until
     * then, object fields are null and booleans are false.
     */
    public User() {
    }

    /**
     * Copies the 25 fields that equals compares, except isPasswordSet, plus contact and
     * followMeId. Everything else keeps its default. So the copy equals its source only when the
     * source's isPasswordSet is false. A null argument throws NullPointerException on the first
     * field read.
     */
    public User(final User user) {
        id = user.id;
        alarmArmed = user.alarmArmed;
        alarmId = user.alarmId;
        alarmPassCode = user.alarmPassCode;
        allowAppControlVolume = user.allowAppControlVolume;
        allowAutoLogin = user.allowAutoLogin;
        avatar = user.avatar;
        delayAlarmTime = user.delayAlarmTime;
        email = user.email;
        emailIsConfirm = user.emailIsConfirm;
        enableEmailNotification = user.enableEmailNotification;
        enableFbNotification = user.enableFbNotification;
        fbId = user.fbId;
        fbAuthToken = user.fbAuthToken;
        firstName = user.firstName;
        lastName = user.lastName;
        fullName = user.fullName;
        homeUser = user.homeUser;
        latitude = user.latitude;
        longitude = user.longitude;
        mduAdmin = user.mduAdmin;
        phone = user.phone;
        // mdus and contact below are copied as references, so the copy and the source share one
        // Collection and one Contact.
        mdus = user.mdus;
        planId = user.planId;
        remainingSms = user.remainingSms;
        contact = user.contact;
        followMeId = user.followMeId;
    }

    /**
     * Builds the copy through the constructor and setters instead of super.clone(), so
     * CloneNotSupportedException is never thrown here. Every field that equals compares is set,
     * so the clone equals its source.
     */
    @Override
    public User clone() throws CloneNotSupportedException {
        // The clone starts from the no-arg constructor. Fields not set below keep false or null:
        // current, hasAvatar, authToken, contactColor, temperatureUnit, privacyInterval, the
        // notify and show flags, the user agreement flags, firstUsageMessageShown, smartHomeUser
        // and isInstaller.
        final User clone = new User();
        clone.setId(id);
        clone.setAlarmId(alarmId);
        clone.setFbId(fbId);
        clone.setPlanId(planId);
        clone.setFirstName(firstName);
        clone.setLastName(lastName);
        clone.setFullName(fullName);
        clone.setPhone(phone);
        clone.setEmail(email);
        clone.setAvatar(avatar);
        clone.setDelayAlarmTime(delayAlarmTime);
        clone.setEnableEmailNotification(enableEmailNotification);
        clone.setHomeUser(homeUser);
        clone.setRemainingSms(remainingSms);
        clone.setLatitude(latitude);
        clone.setLongitude(longitude);
        clone.setAlarmPassCode(alarmPassCode);
        clone.setAllowAppControlVolume(allowAppControlVolume);
        clone.setAllowAutoLogin(allowAutoLogin);
        clone.setFbAuthToken(fbAuthToken);
        clone.setAlarmArmed(alarmArmed);
        // Shares the Contact instance with the source, so changes made through either one are seen
        // by both.
        clone.setContact(contact);
        clone.setFollowMeId(followMeId);
        clone.setEmailIsConfirm(emailIsConfirm);
        clone.setEnableFbNotification(enableFbNotification);
        clone.setMduAdmin(mduAdmin);
        // Shares the Mdu collection instance with the source.
        clone.setMdus(mdus);
        // This is the one field clone() copies beyond the copy constructor. It makes a clone of a
        // user with isPasswordSet true still equal its source.
        clone.setPasswordSet(isPasswordSet);
        return clone;
    }

    /**
     * Compares 26 fields in order: seven booleans, then 18 nullable fields, then isPasswordSet.
     * Fields left out, such as contact, followMeId, current, hasAvatar, authToken and the notify
     * flags, never affect the result. Two users that differ only in those fields are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of any subclass never equals a
        // plain User and the check stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        final User user = (User) o;

        if (allowAppControlVolume != user.allowAppControlVolume) return false;
        if (allowAutoLogin != user.allowAutoLogin) return false;
        if (emailIsConfirm != user.emailIsConfirm) return false;
        if (enableEmailNotification != user.enableEmailNotification) return false;
        if (enableFbNotification != user.enableFbNotification) return false;
        if (homeUser != user.homeUser) return false;
        if (mduAdmin != user.mduAdmin) return false;
        // Each nullable check matches null only with null. For example, alarmArmed null against
        // "x" returns false, while null against null moves on to the next field.
        if (alarmArmed != null ? !alarmArmed.equals(user.alarmArmed) : user.alarmArmed != null) {
            return false;
        }
        if (alarmId != null ? !alarmId.equals(user.alarmId) : user.alarmId != null) return false;
        if (alarmPassCode != null ? !alarmPassCode.equals(user.alarmPassCode) : user.alarmPassCode != null) {
            return false;
        }
        if (avatar != null ? !avatar.equals(user.avatar) : user.avatar != null) return false;
        if (delayAlarmTime != null ? !delayAlarmTime.equals(user.delayAlarmTime) : user.delayAlarmTime != null) {
            return false;
        }
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (fbAuthToken != null ? !fbAuthToken.equals(user.fbAuthToken) : user.fbAuthToken != null) {
            return false;
        }
        if (fbId != null ? !fbId.equals(user.fbId) : user.fbId != null) return false;
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null) {
            return false;
        }
        if (fullName != null ? !fullName.equals(user.fullName) : user.fullName != null) return false;
        if (id != null ? !id.equals(user.id) : user.id != null) return false;
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null) return false;
        // Double.equals compares bit patterns, so 0.0 and -0.0 count as different here while two
        // NaN values count as equal. Double.hashCode below follows the same rule.
        if (latitude != null ? !latitude.equals(user.latitude) : user.latitude != null) return false;
        if (longitude != null ? !longitude.equals(user.longitude) : user.longitude != null) {
            return false;
        }
        // Delegates to the collection's own equals, so the result depends on the concrete type.
        // Under the standard contracts, a List and a Set holding the same Mdu objects are never
        // equal.
        if (mdus != null ? !mdus.equals(user.mdus) : user.mdus != null) return false;
        if (phone != null ? !phone.equals(user.phone) : user.phone != null) return false;
        if (planId != null ? !planId.equals(user.planId) : user.planId != null) return false;
        if (remainingSms != null ? !remainingSms.equals(user.remainingSms) : user.remainingSms != null) {
            return false;
        }

        return isPasswordSet == user.isPasswordSet;
    }

    /**
     * Hashes exactly the 26 fields equals compares, so equal users always get equal hashes. Each
     * step multiplies the running result by 31 and adds the next field's hash, with null as 0 and
     * booleans as 1 or 0. For example, with only id = 2 set, the result is 2 multiplied by 31
     * twenty-five times, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (alarmId != null ? alarmId.hashCode() : 0);
        result = 31 * result + (delayAlarmTime != null ? delayAlarmTime.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (fullName != null ? fullName.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (fbId != null ? fbId.hashCode() : 0);
        result = 31 * result + (fbAuthToken != null ? fbAuthToken.hashCode() : 0);
        result = 31 * result + (remainingSms != null ? remainingSms.hashCode() : 0);
        result = 31 * result + (alarmPassCode != null ? alarmPassCode.hashCode() : 0);
        result = 31 * result + (planId != null ? planId.hashCode() : 0);
        result = 31 * result + (alarmArmed != null ? alarmArmed.hashCode() : 0);
        result = 31 * result + (allowAppControlVolume ? 1 : 0);
        result = 31 * result + (enableEmailNotification ? 1 : 0);
        result = 31 * result + (allowAutoLogin ? 1 : 0);
        result = 31 * result + (emailIsConfirm ? 1 : 0);
        result = 31 * result + (homeUser ? 1 : 0);
        result = 31 * result + (mduAdmin ? 1 : 0);
        result = 31 * result + (enableFbNotification ? 1 : 0);
        result = 31 * result + (mdus != null ? mdus.hashCode() : 0);
        result = 31 * result + (isPasswordSet ? 1 : 0);
        return result;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Changing id changes equals and hashCode. Because id = true, it also changes which row
     * ORMLite writes to.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    public Integer getDelayAlarmTime() {
        return delayAlarmTime;
    }

    public void setDelayAlarmTime(Integer delayAlarmTime) {
        this.delayAlarmTime = delayAlarmTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }

    public Integer getFollowMeId() {
        return followMeId;
    }

    public void setFollowMeId(Integer followMeId) {
        this.followMeId = followMeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbAuthToken() {
        return fbAuthToken;
    }

    public void setFbAuthToken(String fbAuthToken) {
        this.fbAuthToken = fbAuthToken;
    }

    public Integer getRemainingSms() {
        return remainingSms;
    }

    public void setRemainingSms(Integer remainingSms) {
        this.remainingSms = remainingSms;
    }

    public String getAlarmPassCode() {
        return alarmPassCode;
    }

    public void setAlarmPassCode(String alarmPassCode) {
        this.alarmPassCode = alarmPassCode;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * The value is held and returned as a String, not a boolean, exactly as it came from JSON or
     * the column.
     */
    public String getAlarmArmed() {
        return alarmArmed;
    }

    public void setAlarmArmed(String alarmArmed) {
        this.alarmArmed = alarmArmed;
    }

    public boolean isAllowAppControlVolume() {
        return allowAppControlVolume;
    }

    public void setAllowAppControlVolume(boolean allowAppControlVolume) {
        this.allowAppControlVolume = allowAppControlVolume;
    }

    public boolean isEnableEmailNotification() {
        return enableEmailNotification;
    }

    public void setEnableEmailNotification(boolean enableEmailNotification) {
        this.enableEmailNotification = enableEmailNotification;
    }

    public boolean isAllowAutoLogin() {
        return allowAutoLogin;
    }

    public void setAllowAutoLogin(boolean allowAutoLogin) {
        this.allowAutoLogin = allowAutoLogin;
    }

    public boolean isEmailIsConfirm() {
        return emailIsConfirm;
    }

    public void setEmailIsConfirm(boolean emailIsConfirm) {
        this.emailIsConfirm = emailIsConfirm;
    }

    public boolean isHomeUser() {
        return homeUser;
    }

    public void setHomeUser(boolean homeUser) {
        this.homeUser = homeUser;
    }

    public boolean isMduAdmin() {
        return mduAdmin;
    }

    public void setMduAdmin(boolean mduAdmin) {
        this.mduAdmin = mduAdmin;
    }

    public boolean isEnableFbNotification() {
        return enableFbNotification;
    }

    /**
     * current starts false and is set only by setCurrent or loaded from is_current. Neither
     * clone() nor the copy constructor carries it over.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setEnableFbNotification(boolean enableFbNotification) {
        this.enableFbNotification = enableFbNotification;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * Returns the held collection itself, not a copy. Changing its contents changes this user's
     * equals and hashCode.
     */
    public Collection<Mdu> getMdus() {
        return mdus;
    }

    public void setMdus(Collection<Mdu> mdus) {
        this.mdus = mdus;
    }

    /**
     * Serves the avatar field as the Avatar interface's URL. It can be null even when hasAvatar()
     * returns true, because the two fields are set independently.
     */
    @Override
    public String getAvatarUrl() {
        return getAvatar();
    }

    /**
     * Reads the separate has_avatar flag rather than checking whether avatar is non-null.
     */
    @Override
    public boolean hasAvatar() {
        return hasAvatar;
    }

    /**
     * Returns the stored full_name value. It is not built from firstName and lastName, so the
     * three can disagree.
     */
    @Override
    public String fullName() {
        return getFullName();
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public String getContactColor() {
        return contactColor;
    }

    public void setContactColor(String contactColor) {
        this.contactColor = contactColor;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    /**
     * The field is named isInstaller, while its accessors drop the prefix on the setter. Gson and
     * ORMLite both use is_installer.
     */
    public boolean isInstaller() {
        return isInstaller;
    }

    public void setInstaller(boolean installer) {
        isInstaller = installer;
    }

    public boolean isUserAgreementAccepted() {
        return userAgreementAccepted;
    }

    public void setUserAgreementAccepted(boolean userAgreementAccepted) {
        this.userAgreementAccepted = userAgreementAccepted;
    }

    public boolean isUserAgreementEmailSent() {
        return userAgreementEmailSent;
    }

    public void setUserAgreementEmailSent(boolean userAgreementEmailSent) {
        this.userAgreementEmailSent = userAgreementEmailSent;
    }

    public boolean isUserAgreementShowSkipButton() {
        return userAgreementShowSkipButton;
    }

    public void setUserAgreementShowSkipButton(boolean userAgreementShowSkipButton) {
        this.userAgreementShowSkipButton = userAgreementShowSkipButton;
    }

    public boolean isShowFollowMeNotifications() {
        return showFollowMeNotifications;
    }

    public void setShowFollowMeNotifications(final boolean showFollowMeNotifications) {
        this.showFollowMeNotifications = showFollowMeNotifications;
    }

    public boolean isShowHelpMeNotifications() {
        return showHelpMeNotifications;
    }

    public void setShowHelpMeNotifications(final boolean showHelpMeNotifications) {
        this.showHelpMeNotifications = showHelpMeNotifications;
    }

    public boolean isNotifySms() {
        return notifySms;
    }

    public void setNotifySms(boolean notifySms) {
        this.notifySms = notifySms;
    }

    public boolean isNotifySound() {
        return notifySound;
    }

    public void setNotifySound(boolean notifySound) {
        this.notifySound = notifySound;
    }

    public boolean isNotifyPush() {
        return notifyPush;
    }

    public void setNotifyPush(boolean notifyPush) {
        this.notifyPush = notifyPush;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public Integer getPrivacyInterval() {
        return privacyInterval;
    }

    public void setPrivacyInterval(final Integer privacyInterval) {
        this.privacyInterval = privacyInterval;
    }

    public boolean isFirstUsageMessageShown() {
        return firstUsageMessageShown;
    }

    public void setFirstUsageMessageShown(boolean firstUsageMessageShown) {
        this.firstUsageMessageShown = firstUsageMessageShown;
    }

    public boolean isSmartHomeUser() {
        return smartHomeUser;
    }

    /**
     * Compared in equals and hashCode and copied by clone(), but not by the copy constructor.
     */
    public boolean isPasswordSet() {
        return isPasswordSet;
    }

    /**
     * Changes a field that equals and hashCode use. A User already held in a HashSet or used as a
     * HashMap key can no longer be found after this call.
     */
    public void setPasswordSet(boolean passwordSet) {
        isPasswordSet = passwordSet;
    }
}
