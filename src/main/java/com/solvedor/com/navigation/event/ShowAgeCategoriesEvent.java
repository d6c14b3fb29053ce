/*
 * Opens age-category selection for a phone contact that is being created, passing its birthday,
 * its age category and its display name.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;

import com.solvedor.com.home.activities.ContactAgeCategoriesActivity;
import com.solvedor.com.home.activities.CreateContactActivity;
import com.solvedor.com.models.PhoneContact;

public class ShowAgeCategoriesEvent implements NavigationEvent<CreateContactActivity> {

    private final PhoneContact contact;

    public ShowAgeCategoriesEvent(PhoneContact contact) {
        this.contact = contact;
    }

    @Override
    public void navigate(CreateContactActivity activity) {
        Intent intent = new Intent(activity, ContactAgeCategoriesActivity.class);
        intent.putExtra("extra_birthday", contact.getBirthday());
        intent.putExtra("extra_age_category", contact.getAgeCategory());
        intent.putExtra("extra_full_name", contact.getDisplayName());
        // Started for result with request code 1, so the outcome returns to
        // CreateContactActivity's onActivityResult under that code.
        activity.startActivityForResult(intent, 1);
    }
}
