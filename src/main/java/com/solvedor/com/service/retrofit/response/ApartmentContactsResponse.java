/*
 * Carries a list of contacts beside the BaseResponse fields. The getter hands back the stored list
 * itself, so edits made by callers change this response.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ApartmentContactsResponse extends BaseResponse implements Serializable {

    private ArrayList<Contact> apartmentContacts;

    public ArrayList<Contact> getApartmentContacts() {
        return apartmentContacts;
    }

    public void setApartmentContacts(ArrayList<Contact> apartmentContacts) {
        this.apartmentContacts = apartmentContacts;
    }

}
