/*
 * Contact model filled by Gson from server JSON and persisted in table_contact through ORMLite.
 * Most fields carry both a JSON name and a table column. hackId and phoneIsValid have only a JSON
 * name, chosen and followMe only a column, and type, icon and synchronizedFlag neither. fullName()
 * builds a display name from whichever name fields are present.
 */
package com.solvedor.com.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.models.interfaces.Avatar;
import com.solvedor.com.models.interfaces.IContact;

import org.joda.time.DateTime;

/**
 * A person known to the server (trustee, follower, home user, apartment contact) or a phone book
 * entry sent to it for a lookup. Pre-contacts of an apartment have no id, only a hack id.
 */
@DatabaseTable(tableName = "table_contact")
public class Contact extends BaseDbModel implements IContact, Avatar {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the table; pre-contacts arrive without one, so it is null for them.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    /**
     * Not a table column, so it lasts only while the object lives in memory.
     */
    @SerializedName("pre_contact_id")
    private Integer hackId;

    @SerializedName("local_id")
    @DatabaseField(columnName = "local_id")
    private Integer localId;

    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    private Integer userId;

    @SerializedName("registered_user_id")
    @DatabaseField(columnName = "registered_user_id")
    private Integer registeredUserId;

    @SerializedName("alarm_id")
    @DatabaseField(columnName = "alarm_id")
    private Integer alarmId;

    @SerializedName("f_name")
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @SerializedName("l_name")
    @DatabaseField(columnName = "last_name")
    private String lastName;

    @SerializedName("full_name")
    @DatabaseField(columnName = "full_name")
    private String fullName;

    @SerializedName("phone")
    @DatabaseField(columnName = "phone")
    private String phone;

    /**
     * JSON only, not a column; it reads false when the server omits it or after loading from the
     * table.
     */
    @SerializedName("phone_is_valid")
    private boolean phoneIsValid;

    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    @SerializedName("has_avatar")
    @DatabaseField(columnName = "has_avatar")
    private boolean hasAvatar;

    @SerializedName("contact_color")
    @DatabaseField(columnName = "contact_color")
    private String contactColor;

    @SerializedName("url")
    @DatabaseField(columnName = "url")
    private String url;

    @SerializedName("status")
    @DatabaseField(columnName = "status")
    private String status;

    @SerializedName("birthday")
    @DatabaseField(columnName = "birthday")
    private DateTime birthday;

    @SerializedName("age_category")
    @DatabaseField(columnName = "age_category")
    private AgeCategory ageCategory;

    @SerializedName("is_locked")
    @DatabaseField(columnName = "is_locked")
    private boolean locked;

    /**
     * Local selection flag kept in the table; it has no JSON name annotation.
     */
    @DatabaseField(columnName = "is_chosen")
    private boolean chosen;

    /**
     * The follow-me session this contact follows; stored only, never sent.
     */
    @DatabaseField(columnName = "follow_me_id_foreign", foreign = true)
    private transient FollowMe followMe;

    // List row state only: row type, separator icon, whether the server has seen the entry.
    private int type;
    private int icon;
    private boolean synchronizedFlag;

    @Override
    public Object clone() {
        try {
            // The checked CloneNotSupportedException is turned into an AssertionError, so callers
            // need no handling.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Null for pre-contacts, which are identified by getHackId instead.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getHackId() {
        return hackId;
    }

    public Integer getLocalId() {
        return localId;
    }

    /**
     * Takes a primitive, so the boxed localId can be set through here but never cleared back to
     * null.
     */
    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getRegisteredUserId() {
        return registeredUserId;
    }

    public Integer getAlarmId() {
        return alarmId;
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

    /**
     * Returns the raw stored value, which may be empty or null; fullName() is the form that falls
     * back to the other name fields.
     */
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String fullName() {
        // Order: a non-empty fullName wins; otherwise the first name alone, the last name alone,
        // or both joined by a space. Example: fullName empty, firstName Ann and lastName Lee give
        // Ann Lee; firstName null with lastName empty gives an empty string.
        if (!TextUtils.isEmpty(fullName)) return fullName;
        if (TextUtils.isEmpty(lastName)) return firstName == null ? "" : firstName;
        return TextUtils.isEmpty(firstName) ? lastName : firstName + " " + lastName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPhoneIsValid() {
        return phoneIsValid;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatarUrl(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean hasAvatar() {
        // A flag kept apart from the avatar URL; the two are set independently.
        return hasAvatar;
    }

    public void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public DateTime getBirthday() {
        return birthday;
    }

    public AgeCategory getAgeCategory() {
        return ageCategory;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public void setFollowMe(FollowMe followMe) {
        this.followMe = followMe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean is_synchronized() {
        return synchronizedFlag;
    }

    public void set_synchronized(boolean value) {
        this.synchronizedFlag = value;
    }
}
