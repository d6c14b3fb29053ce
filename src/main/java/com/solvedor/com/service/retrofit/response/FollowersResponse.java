/*
 * Groups follow-me entries parsed from five separate keys. Ended, accepted and pending requests
 * come as FollowMe lists, and the user's own accepted and pending requests come as
 * FollowMeInvitation lists. Each getter puts an empty list in place of a missing key, so callers
 * can iterate without null checks. The status comes from "success", and getResponseResult returns
 * the object itself.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeInvitation;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class FollowersResponse extends BaseResponse implements Serializable, ResponseWrapper<FollowersResponse> {

    private static final long serialVersionUID = 1L;

    @SerializedName("success")
    private int codeResult;
    @SerializedName("ended_follow_me_requests")
    private List<FollowMe> endedFollowMeRequests;
    @SerializedName("my_follow_me_requests_pending")
    private List<FollowMeInvitation> myFollowMeRequestsPending;
    @SerializedName("follow_me_requests_accepted")
    private List<FollowMe> followMeRequestsAccepted;
    @SerializedName("my_follow_me_requests_accepted")
    private List<FollowMeInvitation> myFollowMeRequestsAccepted;
    @SerializedName("follow_me_requests_pending")
    private List<FollowMe> followMeRequestsPending;


    public List<FollowMe> getEndedFollowMeRequests() {
        // Collections.emptyList is shared and unmodifiable, while a parsed list is returned as-is.
        // Whether add works on the result therefore depends on which case applied.
        return endedFollowMeRequests == null ? Collections.<FollowMe>emptyList() : endedFollowMeRequests;
    }

    public List<FollowMeInvitation> getMyFollowMeRequestsPending() {
        return myFollowMeRequestsPending == null ? Collections.<FollowMeInvitation>emptyList() : myFollowMeRequestsPending;
    }

    public List<FollowMe> getFollowMeRequestsAccepted() {
        return followMeRequestsAccepted == null ? Collections.<FollowMe>emptyList() : followMeRequestsAccepted;
    }

    public List<FollowMeInvitation> getMyFollowMeRequestsAccepted() {
        return myFollowMeRequestsAccepted == null ? Collections.<FollowMeInvitation>emptyList() : myFollowMeRequestsAccepted;
    }

    public List<FollowMe> getFollowMeRequestsPending() {
        return followMeRequestsPending == null ? Collections.<FollowMe>emptyList() : followMeRequestsPending;
    }

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    @Override
    public FollowersResponse getResponseResult() {
        return this;
    }
}
