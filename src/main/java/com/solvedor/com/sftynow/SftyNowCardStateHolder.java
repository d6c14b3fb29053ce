/*
 * Keeps the three card lists the adapter fills (server cards, follow-other invitation cards and
 * home cards) and carries them through saved instance state as a Parcelable. The lists start null
 * and are created empty on first access. Each getter hands out the same mutable list every time,
 * and the adapter clears and refills it in place.
 */
package com.solvedor.com.sftynow;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvedor.com.sftynow.cards.SftyNowCard;
import com.solvedor.com.sftynow.cards.SftyNowCardFollowOther;
import com.solvedor.com.sftynow.cards.SftyNowCardHome;

import java.util.ArrayList;
import java.util.List;

/**
 * Class holds {@link SftyNowCard sfty now cards} that are stored remotely,
 * {@link SftyNowCardFollowOther cards} about the events that sfty user invites us for following me,
 * and {@link SftyNowCardHome home cards}.
 */
public class SftyNowCardStateHolder implements Parcelable {

    private List<SftyNowCard> remoteCards;
    private List<SftyNowCardFollowOther> followOtherCards;
    private List<SftyNowCardHome> homeCards;

    /**
     * Leaves all three lists null, and the getters create them on demand.
     */
    public SftyNowCardStateHolder() {
    }

    protected SftyNowCardStateHolder(Parcel in) {
        // The read order must match writeToParcel: server, invitation, then home cards. A list
        // written as null comes back null, and its getter rebuilds it empty.
        remoteCards = in.createTypedArrayList(SftyNowCard.CREATOR);
        followOtherCards = in.createTypedArrayList(SftyNowCardFollowOther.CREATOR);
        homeCards = in.createTypedArrayList(SftyNowCardHome.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(remoteCards);
        dest.writeTypedList(followOtherCards);
        dest.writeTypedList(homeCards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SftyNowCardStateHolder> CREATOR = new Creator<SftyNowCardStateHolder>() {
        @Override
        public SftyNowCardStateHolder createFromParcel(Parcel in) {
            return new SftyNowCardStateHolder(in);
        }

        @Override
        public SftyNowCardStateHolder[] newArray(int size) {
            return new SftyNowCardStateHolder[size];
        }
    };

    public List<SftyNowCard> getRemoteCards() {
        if (remoteCards == null) {
            remoteCards = new ArrayList<>(1);
        }
        return remoteCards;
    }

    public List<SftyNowCardFollowOther> getFollowOtherCards() {
        if (followOtherCards == null) {
            followOtherCards = new ArrayList<>(1);
        }
        return followOtherCards;
    }

    public List<SftyNowCardHome> getHomeCards() {
        if (homeCards == null) {
            homeCards = new ArrayList<>(1);
        }

        return homeCards;
    }
}
