/*
 * Opens the screen for assigning rights to a new home user. The event is built either from a saved
 * Contact or from a phone contact plus one chosen number. Both constructors copy the values into
 * final fields when the event is created, and navigate sends those copies as extras on top of the
 * current intent's extras.
 */
package com.solvedor.com.navigation.event;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.solvedor.com.home.activities.HomeUserAddRightsActivity;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;

import org.joda.time.DateTime;

public class ShowHomeUserAddRightsEvent implements NavigationEvent<FragmentActivity> {

    private final AgeCategory ageCategory;
    private final DateTime birthday;
    private final String firstName;
    private final String lastName;
    private final String phone;

    public ShowHomeUserAddRightsEvent(Contact contact) {
        ageCategory = contact.getAgeCategory();
        birthday = contact.getBirthday();
        firstName = contact.getFirstName();
        lastName = contact.getLastName();
        phone = contact.getPhone();
    }

    /**
     * The phone is taken from the separately passed PhoneNumber, not from the contact itself.
     */
    public ShowHomeUserAddRightsEvent(PhoneContact contact, PhoneContact.PhoneNumber phoneNumber) {
        ageCategory = contact.getAgeCategory();
        birthday = contact.getBirthday();
        firstName = contact.getFirstName();
        lastName = contact.getLastName();
        phone = phoneNumber.getPhoneNumber();
    }

    @Override
    public void navigate(FragmentActivity activity) {
        Intent intent = new Intent(activity, HomeUserAddRightsActivity.class);
        // The current intent's extras are copied first, so the explicit extras below override any
        // with the same names.
        intent.putExtras(activity.getIntent());
        intent.putExtra("extra_age_category", ageCategory);
        intent.putExtra("extra_birthday", birthday);
        intent.putExtra("extra_first_name", firstName);
        intent.putExtra("extra_last_name", lastName);
        intent.putExtra("extra_phone", phone);
        activity.startActivity(intent);
    }
}
