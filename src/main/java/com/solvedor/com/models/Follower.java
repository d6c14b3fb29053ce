package com.solvedor.com.models;

import com.solvedor.com.models.interfaces.IContactsListItem;

/**
 * A follower of the user's follow-me sessions, shown in a contacts list; the id is the trustee id.
 */
public class Follower implements IContactsListItem {

    private final Integer id;
    private final Contact contact;

    public Follower(Integer id, Contact contact) {
        this.id = id;
        this.contact = contact;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getAvatarUrl() {
        return contact == null ? null : contact.getAvatarUrl();
    }

    @Override
    public boolean hasAvatar() {
        return contact != null && contact.hasAvatar();
    }

    @Override
    public String getFullName() {
        return contact == null ? null : contact.fullName();
    }

    @Override
    public String getPhone() {
        return contact == null ? null : contact.getPhone();
    }
}
