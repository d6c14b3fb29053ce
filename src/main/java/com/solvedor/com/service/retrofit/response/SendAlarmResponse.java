/*
 * Gson fills both fields from the reply; through ResponseWrapper, getCodeResult gives the
 * "success" value and getResponseResult the started alarm's id, which stays null when "result" is
 * absent.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;

/**
 * Start-alarm reply: "result" holds the id of the started alarm.
 */
public class SendAlarmResponse extends BaseResponse implements ResponseWrapper<Integer> {

    @SerializedName("success")
    private int codeResult;
    @SerializedName("result")
    private Integer alarmId;

    @Override
    public int getCodeResult() {
        return codeResult;
    }

    @Override
    public Integer getResponseResult() {
        return alarmId;
    }
}
