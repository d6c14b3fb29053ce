package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Contact;

import java.util.ArrayList;

/**
 * Wraps the contacts a request returned. The getter may return null.
 */
public class ContactsResponse extends BaseResponse {

    private ArrayList<Contact> contacts;

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }
}
