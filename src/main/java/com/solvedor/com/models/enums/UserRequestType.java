/*
 * Request channels, each holding a lowercase type string read through getType.
 */
package com.solvedor.com.models.enums;

public enum UserRequestType {

    SMS("sms"),
    EMAIL("email");

    private final String type;

    UserRequestType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
