package com.solvedor.com.models.interfaces;

/**
 * An interface for contact list items.
 */
public interface IContactsListItem {

    /**
     * Read-only view of one row in a contacts list.
     */
    int getId();

    String getAvatarUrl();

    boolean hasAvatar();

    String getFullName();

    String getPhone();

}
