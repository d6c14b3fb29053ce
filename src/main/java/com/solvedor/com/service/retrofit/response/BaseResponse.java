package com.solvedor.com.service.retrofit.response;

import java.io.Serializable;

/**
 * Payload of a web service event, carried in its Bundle under "extra_response". code 0 means OK.
 * Subclasses that map "success" themselves keep their own result code.
 */
public class BaseResponse implements Serializable {

    protected int code;
    protected String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
