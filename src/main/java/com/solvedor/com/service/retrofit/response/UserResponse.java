package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.User;

/**
 * Wraps the user a request returned. The getter may return null.
 */
public class UserResponse extends BaseResponse {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
