/*
 * Builds a locally made card from a follow-me entry. At construction it copies the contact's
 * avatar URL, full name and avatar flag, plus the follow-me id, into final fields. These four
 * values are appended to the parcel after the base card's fields. They are also compared in equals
 * and mixed into hashCode on top of the inherited fields.
 */
package com.solvedor.com.sftynow.cards;

import android.os.Parcel;

import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;

public class SftyNowCardFollowOther extends SftyNowCard {

    private final String contactAvatarUrl, contactFullName;
    private final boolean hasAvatar;
    private final int followMeId;

    public SftyNowCardFollowOther(FollowMe followMe){
        // A null contact is handled: the avatar URL and name become null and hasAvatar becomes
        // false. followMe and its user are dereferenced without checks.
        final Contact contact = followMe.getUser().getContact();

        contactAvatarUrl = (contact == null) ? null:contact.getAvatarUrl();
        contactFullName = (contact != null) ? contact.fullName() : null;
        followMeId = followMe.getId();
        hasAvatar = contact != null && contact.hasAvatar();

        // Fixed type string for this locally built card. id and the other base fields keep their
        // defaults.
        this.cardType = "native_card_follow_me_invite_local";
    }

    protected SftyNowCardFollowOther(Parcel in) {
        super(in);

        // This order must mirror writeToParcel: one byte, one int, then two strings, all after the
        // base fields read by super.
        hasAvatar = in.readByte() != 0;
        followMeId = in.readInt();
        contactAvatarUrl = in.readString();
        contactFullName = in.readString();
    }

    public static final Creator<SftyNowCardFollowOther> CREATOR = new Creator<SftyNowCardFollowOther>() {
        @Override
        public SftyNowCardFollowOther createFromParcel(Parcel in) {
            return new SftyNowCardFollowOther(in);
        }

        @Override
        public SftyNowCardFollowOther[] newArray(int size) {
            return new SftyNowCardFollowOther[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (hasAvatar ? 1 : 0));
        dest.writeInt(followMeId);
        dest.writeString(contactAvatarUrl);
        dest.writeString(contactFullName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Checks the base fields first, then compares the four follow-me fields.
        if (!super.equals(o)) return false;

        SftyNowCardFollowOther that = (SftyNowCardFollowOther) o;

        if (hasAvatar != that.hasAvatar) return false;
        if (followMeId != that.followMeId) return false;
        if (contactAvatarUrl != null ? !contactAvatarUrl.equals(that.contactAvatarUrl) : that.contactAvatarUrl != null)
            return false;
        return contactFullName != null ? contactFullName.equals(that.contactFullName) : that.contactFullName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hasAvatar ? 1 : 0);
        result = 31 * result + followMeId;
        result = 31 * result + (contactAvatarUrl != null ? contactAvatarUrl.hashCode() : 0);
        result = 31 * result + (contactFullName != null ? contactFullName.hashCode() : 0);
        return result;
    }

    public boolean hasAvatar() {
        return hasAvatar;
    }

    public int getFollowMeId() {
        return followMeId;
    }

    public String getContactAvatarUrl() {
        return contactAvatarUrl;
    }

    public String getContactFullName() {
        return contactFullName;
    }
}
