/*
 * Binds the JSON "result" array to a Collection, so a list payload travels with the status,
 * message and link fields of BaseResponseWrapper.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public class ArrayResponseWrapper<T> extends BaseResponseWrapper<Collection<T>> {

    @SerializedName("result")
    private Collection<T> responseResult;

    @Override
    public Collection<T> getResponseResult() {
        return responseResult;
    }

    @Override
    public void setResponseResult(Collection<T> response) {
        this.responseResult = response;
    }
}
