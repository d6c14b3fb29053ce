/*
 * Wraps a Contact as a swipeable list row, copying its name and phone once at construction and
 * tracking swipe direction, horizontal offset and pending-delete and animation flags.
 */
package com.solvedor.com.models;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemApartmentContact {

    public static final int LEFT = -1;
    public static final int RIGHT = 1;

    public final Contact contact;
    public String name;
    public String phone;

    public int direction;
    public boolean isPendingDelete = false;
    public boolean isRunningAnimation = false;

    public float posX = 0f;

    public ItemApartmentContact(Contact contact)
    {
        this.contact = contact;
        name = contact.fullName();
        phone = contact.getPhone();
    }

    public void setDirection(int direction) {
        // ItemTouchHelper START or LEFT becomes LEFT (-1); any other flag, such as END or RIGHT,
        // becomes RIGHT (1).
        if (ItemTouchHelper.START == direction || ItemTouchHelper.LEFT == direction)
            this.direction = ItemApartmentContact.LEFT;
        else
            this.direction = ItemApartmentContact.RIGHT;
    }

    public Integer getId() {
        if (contact == null)
            return null;
        if (contact.getId() == null) {
            // Without an id, the hack id is returned negated, e.g. hack id 7 gives -7; when both
            // are null the result is null.
            if (contact.getHackId() == null)
                return null;
            else
                return -contact.getHackId();
        } else
            return contact.getId();
    }

}
