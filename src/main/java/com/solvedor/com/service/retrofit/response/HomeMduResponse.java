/*
 * Reads a "result" object that holds an MDU, an MDU apartment and an array of MDU invitations, and
 * exposes them through flat accessors and presence checks. The status code comes from "success",
 * and getResponseResult returns this object. Every accessor reaches through result, so result must
 * be non-null before any of them is called.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.MduAlarmApartment;
import com.solvedor.com.models.MduInvite;

import java.io.Serializable;

public class HomeMduResponse extends BaseResponse implements Serializable, ResponseWrapper<HomeMduResponse> {

    @SerializedName("success")
    private int codeResult;
    @SerializedName("result")
    private ResponseResultWrapper result;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    public Mdu getMdu() {
        return result.mdu;
    }

    public void setMdu(Mdu mdu) {
        this.result.mdu = mdu;
    }

    public MduAlarmApartment getMduAlarmApartment() {
        return result.mduAlarmApartment;
    }

    public void setMduAlarmApartment(MduAlarmApartment mduAlarmApartment) {
        this.result.mduAlarmApartment = mduAlarmApartment;
    }

    public MduInvite[] getMduInvites() {
        return result.mduInvites;
    }

    /**
     * Builds an array of the same length as the invitations and copies each invitation's id in
     * order; invitations with ids 4 and 9 give [4, 9]. The invitation array must be present, so
     * check hasMduInvitations first.
     */
    public Integer[] getMduInvitesId() {
        Integer[] ids = new Integer[result.mduInvites.length];
        for (int i = 0; i < result.mduInvites.length; i++) {
            ids[i] = result.mduInvites[i].getId();
        }
        return ids;
    }

    public boolean hasMduInvitations() {
        return result.mduInvites != null && result.mduInvites.length > 0;
    }

    public void setMduInvites(MduInvite[] mduInvites) {
        this.result.mduInvites = mduInvites;
    }

    public boolean hasMdu() {
        return result.mdu != null;
    }

    public boolean hasApartment() {
        return result.mduAlarmApartment != null;
    }

    /**
     * Gives the same answer as hasMduInvitations under a second name.
     */
    public boolean isHasMduInvites() {
        return hasMduInvitations();
    }

    @Override
    public HomeMduResponse getResponseResult() {
        return this;
    }

    private static class ResponseResultWrapper implements Serializable {
        @SerializedName("mdu")
        private Mdu mdu;
        @SerializedName("mdu_apartment")
        private MduAlarmApartment mduAlarmApartment;
        @SerializedName("mdu_invitations")
        private MduInvite[] mduInvites;
    }
}
