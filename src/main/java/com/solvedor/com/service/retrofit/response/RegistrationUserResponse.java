/*
 * Holds one RegistrationUser in the field user, next to the BaseResponse fields, through a plain
 * getter and setter.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.RegistrationUser;

public class RegistrationUserResponse extends BaseResponse {

    private RegistrationUser user;

    public RegistrationUser getUser() {
        return user;
    }

    public void setUser(RegistrationUser user) {
        this.user = user;
    }

}
