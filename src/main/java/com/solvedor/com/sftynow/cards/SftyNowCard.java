/*
 * Card model for the cards package. Gson fills its fields from JSON keys, and it moves between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay in step
 * field by field. Subclasses append their own fields after calling the superclass versions, so the
 * base layout is the first part of every subclass parcel. equals and hashCode cover all nine
 * fields, so two cards built from the same data compare equal.
 */
package com.solvedor.com.sftynow.cards;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SftyNowCard implements Parcelable {

    /**
     * Each snake_case JSON key maps to the field below it. The fields are protected so subclass
     * constructors can set id, title and cardType directly.
     */
    @SerializedName("id")
    protected int id;

    @SerializedName("card_type")
    protected String cardType;

    @SerializedName("title")
    protected String title;

    @SerializedName("subtitle")
    protected String subtitle;

    @SerializedName("body")
    protected String body;

    @SerializedName("image")
    protected String image;

    @SerializedName("link")
    protected String link;

    @SerializedName("button")
    protected String button;

    @SerializedName("can_be_closed")
    protected boolean canBeClosed;

    /**
     * Leaves every field at its default (0, null, false) for Gson or a subclass constructor to
     * fill.
     */
    public SftyNowCard() {}

    /**
     * Reads in exactly the order writeToParcel writes: one int, seven strings, then one byte.
     * Reordering either side shifts every later value into the wrong field.
     */
    protected SftyNowCard(Parcel in) {
        id = in.readInt();
        cardType = in.readString();
        title = in.readString();
        subtitle = in.readString();
        body = in.readString();
        image = in.readString();
        link = in.readString();
        button = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        canBeClosed = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild base cards. Each subclass declares its own CREATOR that calls
     * its own Parcel constructor, so its extra fields are read after these.
     */
    public static final Creator<SftyNowCard> CREATOR = new Creator<SftyNowCard>() {
        @Override
        public SftyNowCard createFromParcel(Parcel in) {
            return new SftyNowCard(in);
        }

        @Override
        public SftyNowCard[] newArray(int size) {
            return new SftyNowCard[size];
        }
    };

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cardType);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(body);
        dest.writeString(image);
        dest.writeString(link);
        dest.writeString(button);
        dest.writeByte((byte) (canBeClosed ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes, so a base card never equals a subclass card, even when
        // all shared fields match.
        if (o == null || getClass() != o.getClass()) return false;

        SftyNowCard that = (SftyNowCard) o;

        if (id != that.id) return false;
        if (canBeClosed != that.canBeClosed) return false;
        // Each string is compared null-safely: two nulls match, and a null never matches a
        // non-null value.
        if (cardType != null ? !cardType.equals(that.cardType) : that.cardType != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (body != null ? !body.equals(that.body) : that.body != null) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        return button != null ? button.equals(that.button) : that.button == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields equals uses with the multiplier 31. A null string adds 0 and
        // canBeClosed adds 1 or 0; int overflow simply wraps around.
        int result = id;
        result = 31 * result + (cardType != null ? cardType.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (button != null ? button.hashCode() : 0);
        result = 31 * result + (canBeClosed ? 1 : 0);
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getButton() {
        return button;
    }

    public boolean isCanBeClosed() {
        return canBeClosed;
    }

    @Override
    public String toString() {
        return "SftyNowCard{" +
                "id=" + id +
                ", cardType='" + cardType + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", body='" + body + '\'' +
                ", image='" + image + '\'' +
                ", link='" + link + '\'' +
                ", button='" + button + '\'' +
                ", canBeClosed=" + canBeClosed +
                '}';
    }
}
