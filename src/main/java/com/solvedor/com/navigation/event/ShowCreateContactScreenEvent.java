/*
 * Opens contact creation for a phone contact. It forwards every extra from the current activity's
 * intent and then adds the contact itself.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.CreateContactActivity;
import com.solvedor.com.models.PhoneContact;

public class ShowCreateContactScreenEvent implements NavigationEvent<FragmentActivity> {

    private final PhoneContact contact;

    public ShowCreateContactScreenEvent(PhoneContact contact) {
        this.contact = contact;
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, CreateContactActivity.class);
        intent.putExtras(activity.getIntent());
        // Put after the copied extras, so it replaces any forwarded extra_phone_contact value.
        intent.putExtra("extra_phone_contact", contact);
        activity.startActivity(intent);
    }
}
