package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Contact;

/**
 * Wraps the contact a request returned. The getter may return null.
 */
public class ContactResponse extends BaseResponse {

    private Contact contact;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
