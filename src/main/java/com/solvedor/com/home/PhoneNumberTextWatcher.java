/*
 * Copies the full text of the watched field into the bound PhoneContact.PhoneNumber on every
 * change, so the model matches the field after each keystroke; the other two callbacks do nothing.
 */
package com.solvedor.com.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvedor.com.models.PhoneContact;

public class PhoneNumberTextWatcher implements TextWatcher {
    private final PhoneContact.PhoneNumber phoneNumber;


    public PhoneNumberTextWatcher(PhoneContact.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With a null phone number, edits are ignored.
        if (phoneNumber != null) phoneNumber.setNumber(s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
