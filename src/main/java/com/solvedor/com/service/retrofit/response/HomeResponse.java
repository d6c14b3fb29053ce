package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Home;

/**
 * Wraps the home a request returned. The getter may return null.
 */
public class HomeResponse extends BaseResponse {

    private Home home;

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }
}
