/*
 * Reads a "result" object whose "mdu_invitations" array the accessors convert to and from a List.
 * The status comes from the inherited code field, and the object returns itself as its result.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.MduInvite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MduInviteListResponse extends BaseResponse implements ResponseWrapper<MduInviteListResponse> {

    @SerializedName("result")
    private MduInvitesWrapper resultResponse;

    public List<MduInvite> getMduInviteList() {
        // Returns a new ArrayList copy, so editing it leaves the array alone. Both resultResponse
        // and its array must be present.
        return new ArrayList<>(Arrays.asList(resultResponse.mduList));
    }

    public void setMduInviteList(List<MduInvite> mduInvites) {
        this.resultResponse.mduList = mduInvites.toArray(new MduInvite[mduInvites.size()]);
    }

    @Override
    public int getCodeResult() {
        return code;
    }

    @Override
    public MduInviteListResponse getResponseResult() {
        return this;
    }

    private static final class MduInvitesWrapper {
        @SerializedName("mdu_invitations")
        private MduInvite[] mduList;
    }
}
