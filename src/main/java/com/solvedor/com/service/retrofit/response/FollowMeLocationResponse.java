/*
 * Holds a single FollowMeLocation beside the BaseResponse fields. The getter returns null when
 * nothing has been set or parsed.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.FollowMeLocation;

import java.io.Serializable;

public class FollowMeLocationResponse extends BaseResponse implements Serializable {

    private FollowMeLocation followMeLocation;

    public FollowMeLocation getFollowMeLocation() {
        return followMeLocation;
    }

    public void setFollowMeLocation(FollowMeLocation followMeLocation) {
        this.followMeLocation = followMeLocation;
    }

}
