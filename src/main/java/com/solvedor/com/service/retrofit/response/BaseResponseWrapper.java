/*
 * Keeps the fields that every wrapped reply shares: the "success" status as an int, a message and
 * a link, each with a getter and a setter. Subclasses decide where the payload lives by
 * implementing the result accessors. ResponseWrapper callers therefore read status and payload the
 * same way for single and list results.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

public abstract class BaseResponseWrapper<T> implements ResponseWrapper<T> {

    @SerializedName("success")
    protected int codeResult;
    @SerializedName("message")
    public String message;
    @SerializedName("link")
    public String linkResult;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(int codeResult) {
        this.codeResult = codeResult;
    }

    public String getLinkResult() {
        return linkResult;
    }

    public void setLinkResult(String linkResult) {
        this.linkResult = linkResult;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public abstract T getResponseResult();

    public abstract void setResponseResult(T response);

}
