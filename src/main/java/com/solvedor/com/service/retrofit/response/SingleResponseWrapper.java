/*
 * Binds the JSON "result" value to a single payload of type T and reuses the status, message and
 * link fields of BaseResponseWrapper.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

public class SingleResponseWrapper<T> extends BaseResponseWrapper<T> {

    @SerializedName("result")
    private T responseResult;

    @Override
    public T getResponseResult() {
        return responseResult;
    }

    @Override
    public void setResponseResult(T response) {
        this.responseResult = response;
    }
}
