/*
 * Carries HomeContact items beside the BaseResponse fields. getHomeContacts and setHomeContacts
 * read and write the field named contacts.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.HomeContact;

import java.io.Serializable;
import java.util.List;

public class HomeContactsResponse extends BaseResponse implements Serializable {

    private List<HomeContact> contacts;

    public List<HomeContact> getHomeContacts() {
        return contacts;
    }

    public void setHomeContacts(List<HomeContact> contacts) {
        this.contacts = contacts;
    }

}
