/*
 * Holds one FollowMe object with the BaseResponse fields. The fixed serialVersionUID keeps
 * Java-serialized copies readable across builds as long as the fields stay compatible.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.FollowMe;

import java.io.Serializable;

public class FollowMeResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private FollowMe followMe;

    public FollowMe getFollowMe() {
        return followMe;
    }

    public void setFollowMe(FollowMe followMe) {
        this.followMe = followMe;
    }
}
