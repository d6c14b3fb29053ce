package com.solvedor.com.linkup;

import java.net.SocketTimeoutException;

/**
 * Outcome of a request to the device: the reply, or the error. Neither set means a timeout.
 */
public class PostResult {

    private String mMsg;
    private Exception mException;
    private SocketTimeoutException mTimeoutException;

    public PostResult() {
    }

    public PostResult(String msg, Exception exception) {
        mMsg = msg;
        mException = exception;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public void setTimeoutException(SocketTimeoutException timeoutException) {
        mTimeoutException = timeoutException;
    }
}
