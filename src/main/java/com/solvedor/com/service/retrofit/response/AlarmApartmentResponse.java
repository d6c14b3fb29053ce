/*
 * Holds a reply whose "result" object carries a code word and an array of alarm contacts, and
 * exposes both through flat getters and setters. getResponseResult returns the response itself, so
 * code that handles it as a ResponseWrapper gets this same object back.
 */
package com.solvedor.com.service.retrofit.response;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.AlarmCentralContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmApartmentResponse extends BaseResponse implements Serializable, ResponseWrapper<AlarmApartmentResponse> {

    @SerializedName("result")
    private ResponseResultWrapper result;

    public String getCodeWord() {
        return result.codeWord;
    }

    public void setCodeWord(String codeWord) {
        this.result.codeWord = codeWord;
    }

    /**
     * Copies the array into a new ArrayList, so changes to the returned list never reach the
     * stored array. When result or its array is absent, it returns an empty list instead.
     */
    public List<AlarmCentralContact> getContactList() {
        if (result == null || result.contactList == null) return new ArrayList<>(0);
        return new ArrayList<>(Arrays.asList(result.contactList));
    }

    public void setContactList(List<AlarmCentralContact> contactList) {
        // A null or empty list leaves the stored array unchanged rather than clearing it.
        if (contactList == null || contactList.isEmpty()) return;
        this.result.contactList = contactList.toArray(new AlarmCentralContact[contactList.size()]);
    }

    @Override
    public int getCodeResult() {
        return getCode();
    }

    @Override
    public AlarmApartmentResponse getResponseResult() {
        return this;
    }

    private static class ResponseResultWrapper implements Serializable {

        @SerializedName("mdu_codeword")
        private String codeWord;

        @SerializedName("alarm_contacts")
        private AlarmCentralContact[] contactList;

    }

}
