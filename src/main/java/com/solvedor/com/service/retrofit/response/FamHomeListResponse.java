/*
 * Carries a list of HomeFam entries beside the BaseResponse fields. The getter and setter pass the
 * list reference through unchanged.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.HomeFam;

import java.util.List;

public class FamHomeListResponse extends BaseResponse {

    private List<HomeFam> homeFamList;

    public List<HomeFam> getHomeFamList() {
        return homeFamList;
    }

    public void setHomeFamList(List<HomeFam> homeFamList) {
        this.homeFamList = homeFamList;
    }

}
