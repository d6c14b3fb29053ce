/*
 * Holds one trustee as a model that ORMLite stores as a row of table_trustee and Gson maps to and
 * from JSON, with each field's column name and JSON key declared separately. The linked Contact
 * supplies the avatar and full name, and each of those methods has a fallback for when no contact
 * is set. The equals and hashCode methods compare the same set of fields, which leaves out
 * displayName. Getters and setters are plain field access with no validation.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.TrusteeType;
import com.solvedor.com.models.interfaces.Avatar;

import java.io.Serializable;

@DatabaseTable(tableName = "table_trustee")
public class Trustee extends BaseDbModel implements Serializable, Avatar {

    /**
     * The version is fixed so that objects written with Java serialization can still be read back
     * after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With id = true, ORMLite uses the assigned value as the primary key rather than generating
     * one, so it must be set (here from the JSON "id") before the row is created.
     */
    @DatabaseField(columnName = "_id", id = true)
    @SerializedName("id")
    private Integer id;

    @DatabaseField(columnName = "user_id")
    @SerializedName("user_id")
    private Integer userId;

    @DatabaseField(columnName = "registered_user_id")
    @SerializedName("registered_user_id")
    private Integer registeredUserId;

    @DatabaseField(columnName = "status")
    @SerializedName("status")
    private String status;

    @Expose(deserialize = false, serialize = false)
    @DatabaseField(columnName = "checked_for_invite")
    private boolean checkedForInvite;

    @Expose(deserialize = false, serialize = false)
    @DatabaseField(columnName = "chosen_for_following")
    private boolean chosenForFollowing;

    @DatabaseField(columnName = "confirm_url")
    @SerializedName("confirm_url")
    private String confirmUrl;

    @DatabaseField(columnName = "phone")
    @SerializedName("phone")
    private String phone;

    /**
     * Only the contact's id is stored in contact_id; foreignAutoCreate inserts the Contact when
     * the trustee is created, and foreignAutoRefresh loads its full fields whenever the trustee is
     * queried.
     */
    @DatabaseField(columnName = "contact_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    @SerializedName("contact")
    private Contact contact;

    @DatabaseField(columnName = "has_apn")
    @SerializedName("has_apn")
    private boolean hasApn;

    @DatabaseField(columnName = "has_email")
    @SerializedName("has_email")
    private boolean hasEmail;

    @DatabaseField(columnName = "has_sms")
    @SerializedName("has_sms")
    private boolean hasSms;

    @DatabaseField(columnName = "has_fb")
    @SerializedName("has_fb")
    private boolean hasFb;

    @DatabaseField(columnName = "notify_by_apn")
    @SerializedName("notify_by_apn")
    private boolean notifyByApn;

    @DatabaseField(columnName = "notify_by_email")
    @SerializedName("notify_by_email")
    private boolean notifyByEmail;

    @DatabaseField(columnName = "notify_by_sms")
    @SerializedName("notify_by_sms")
    private boolean notifyBySms;

    @DatabaseField(columnName = "notify_by_fb")
    @SerializedName("notify_by_fb")
    private boolean notifyByFb;

    /**
     * The column name and the JSON key differ here: the value is stored as is_follower but arrives
     * and leaves as follow_me.
     */
    @DatabaseField(columnName = "is_follower")
    @SerializedName("follow_me")
    private boolean isFollower;

    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting TrusteeType constants
     * changes how existing rows are read back.
     */
    @Expose(deserialize = false, serialize = false)
    @DatabaseField(columnName = "trustee_type", dataType = DataType.ENUM_INTEGER)
    private TrusteeType type;

    @Expose
    private String displayName;

    /**
     * Every persisted field takes part; displayName is ignored, so two trustees differing only in
     * display name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because it compares getClass(), an instance of a subclass is never equal to a plain
        // Trustee, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Trustee trustee = (Trustee) o;

        if (checkedForInvite != trustee.checkedForInvite) {
            return false;
        }
        if (chosenForFollowing != trustee.chosenForFollowing) {
            return false;
        }
        if (hasApn != trustee.hasApn) {
            return false;
        }
        if (hasEmail != trustee.hasEmail) {
            return false;
        }
        if (hasFb != trustee.hasFb) {
            return false;
        }
        if (hasSms != trustee.hasSms) {
            return false;
        }
        if (notifyByApn != trustee.notifyByApn) {
            return false;
        }
        if (notifyByEmail != trustee.notifyByEmail) {
            return false;
        }
        if (notifyByFb != trustee.notifyByFb) {
            return false;
        }
        if (notifyBySms != trustee.notifyBySms) {
            return false;
        }
        if (isFollower != trustee.isFollower) {
            return false;
        }
        // Each nullable field uses the same pattern: two nulls match, and a null against a
        // non-null does not.
        if (confirmUrl != null ? !confirmUrl.equals(trustee.confirmUrl) : trustee.confirmUrl != null) {
            return false;
        }
        // The contacts are compared with Contact.equals, so trustee equality depends on how
        // Contact defines it.
        if (contact != null ? !contact.equals(trustee.contact) : trustee.contact != null) {
            return false;
        }
        if (id != null ? !id.equals(trustee.id) : trustee.id != null) {
            return false;
        }
        if (phone != null ? !phone.equals(trustee.phone) : trustee.phone != null) {
            return false;
        }
        if (registeredUserId != null ? !registeredUserId.equals(trustee.registeredUserId) : trustee.registeredUserId != null) {
            return false;
        }
        if (status != null ? !status.equals(trustee.status) : trustee.status != null) {
            return false;
        }
        // Enum constants are singletons, so == is enough and also handles null on either side.
        if (type != trustee.type) {
            return false;
        }
        if (userId != null ? !userId.equals(trustee.userId) : trustee.userId != null) {
            return false;
        }

        return true;
    }

    /**
     * The fields match those in equals, which keeps equal trustees hashing alike; changing one
     * method without the other breaks hash-based collections.
     */
    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash (0 for null or false); with id
        // 2 and userId 3 the value after two steps is 2*31+3 = 65.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (registeredUserId != null ? registeredUserId.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (confirmUrl != null ? confirmUrl.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (contact != null ? contact.hashCode() : 0);
        // Booleans add 1 or 0, so a trustee whose fields are all null or false hashes to 0.
        result = 31 * result + (hasApn ? 1 : 0);
        result = 31 * result + (hasEmail ? 1 : 0);
        result = 31 * result + (hasSms ? 1 : 0);
        result = 31 * result + (hasFb ? 1 : 0);
        result = 31 * result + (notifyByApn ? 1 : 0);
        result = 31 * result + (notifyByEmail ? 1 : 0);
        result = 31 * result + (notifyBySms ? 1 : 0);
        result = 31 * result + (notifyByFb ? 1 : 0);
        result = 31 * result + (isFollower ? 1 : 0);
        result = 31 * result + (checkedForInvite ? 1 : 0);
        result = 31 * result + (chosenForFollowing ? 1 : 0);
        // The hash of an enum constant is identity-based, so it can differ between runs; this
        // value is not suited to storage.
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRegisteredUserId() {
        return registeredUserId;
    }

    public void setRegisteredUserId(Integer registeredUserId) {
        this.registeredUserId = registeredUserId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfirmUrl() {
        return confirmUrl;
    }

    public void setConfirmUrl(String confirmUrl) {
        this.confirmUrl = confirmUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isHasApn() {
        return hasApn;
    }

    public void setHasApn(boolean hasApn) {
        this.hasApn = hasApn;
    }

    public boolean isHasEmail() {
        return hasEmail;
    }

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }

    public boolean isHasSms() {
        return hasSms;
    }

    public void setHasSms(boolean hasSms) {
        this.hasSms = hasSms;
    }

    public boolean isHasFb() {
        return hasFb;
    }

    public void setHasFb(boolean hasFb) {
        this.hasFb = hasFb;
    }

    public boolean isNotifyByApn() {
        return notifyByApn;
    }

    public void setNotifyByApn(boolean notifyByApn) {
        this.notifyByApn = notifyByApn;
    }

    public boolean isNotifyByEmail() {
        return notifyByEmail;
    }

    public void setNotifyByEmail(boolean notifyByEmail) {
        this.notifyByEmail = notifyByEmail;
    }

    public boolean isNotifyBySms() {
        return notifyBySms;
    }

    public void setNotifyBySms(boolean notifyBySms) {
        this.notifyBySms = notifyBySms;
    }

    public boolean isNotifyByFb() {
        return notifyByFb;
    }

    public void setNotifyByFb(boolean notifyByFb) {
        this.notifyByFb = notifyByFb;
    }

    public boolean isCheckedForInvite() {
        return checkedForInvite;
    }

    public void setCheckedForInvite(boolean checkedForInvite) {
        this.checkedForInvite = checkedForInvite;
    }

    public boolean isChosenForFollowing() {
        return chosenForFollowing;
    }

    public void setChosenForFollowing(boolean chosenForFollowing) {
        this.chosenForFollowing = chosenForFollowing;
    }

    public TrusteeType getType() {
        return type;
    }

    public void setType(TrusteeType type) {
        this.type = type;
    }

    /**
     * The result is null when there is no contact, so callers must handle a missing URL.
     */
    @Override
    public String getAvatarUrl() {
        return contact != null ? contact.getAvatarUrl() : null;
    }

    /**
     * It is false when there is no contact, which lets callers check it before using getAvatarUrl.
     */
    @Override
    public boolean hasAvatar() {
        return contact != null && contact.hasAvatar();
    }

    /**
     * It returns an empty string instead of null when there is no contact, so it can be shown or
     * concatenated without a null check.
     */
    @Override
    public String fullName() {
        return contact != null ? contact.getFullName() : "";
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The getter and setter use the bean name "follower" for the isFollower field, which is stored
     * as is_follower and sent as follow_me.
     */
    public boolean isFollower() {
        return isFollower;
    }

    public void setFollower(boolean isFollower) {
        this.isFollower = isFollower;
    }
}
