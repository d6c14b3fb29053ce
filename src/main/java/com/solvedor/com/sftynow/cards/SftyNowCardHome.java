/*
 * Wraps a home entry as a locally made card. The entry's id becomes the card id and the home name
 * becomes the title. The home id, apartment id and availability are kept in final fields. These
 * three values go into the parcel after the base card fields.
 */
package com.solvedor.com.sftynow.cards;

import android.os.Parcel;

import com.solvedor.com.sftynow.SftyNowHome;

public class SftyNowCardHome extends SftyNowCard{

    private final int homeId;
    private final int mduApartmentId;
    private final boolean isAvailable;

    public SftyNowCardHome(SftyNowHome home){

        super();

        // Two ids are kept: id holds the entry's own id, and homeId holds the home's.
        id = home.getId();
        homeId = home.getHomeId();
        title = home.getHomeName();
        isAvailable = home.isAvailable();
        mduApartmentId = home.getMduApartmentId();

        // Fixed type string marking this as a locally built home card.
        this.cardType = "native_card_home_local";
    }

    protected SftyNowCardHome(Parcel in) {
        super(in);

        // This order must mirror writeToParcel: the availability byte, then homeId, then
        // mduApartmentId.
        isAvailable = in.readByte() != 0;
        homeId = in.readInt();
        mduApartmentId = in.readInt();
    }

    public static final Creator<SftyNowCardHome> CREATOR = new Creator<SftyNowCardHome>() {
        @Override
        public SftyNowCardHome createFromParcel(Parcel in) {
            return new SftyNowCardHome(in);
        }

        @Override
        public SftyNowCardHome[] newArray(int size) {
            return new SftyNowCardHome[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeInt(homeId);
        dest.writeInt(mduApartmentId);
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public int getHomeId() {
        return homeId;
    }

    public int getMduApartmentId() {
        return mduApartmentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SftyNowCardHome that = (SftyNowCardHome) o;

        if (isAvailable != that.isAvailable) return false;
        return mduApartmentId == that.mduApartmentId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes availability and apartment id into the base hash, the same two extra fields that
        // equals compares.
        result = 31 * result + (isAvailable ? 1 : 0);
        result = 31 * result + mduApartmentId;
        return result;
    }

    @Override
    public String toString() {
        return "SftyNowCardHome{" +
                "id=" + id +
                ", cardType='" + cardType + '\'' +
                ", mduApartmentId=" + mduApartmentId +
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
