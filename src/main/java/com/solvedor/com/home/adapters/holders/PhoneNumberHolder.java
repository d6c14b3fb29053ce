/*
 * Binds one editable phone number row, made of a country code field, a number field and a check
 * box. On each bind, both text fields are filled from the item's PhoneNumber and become read-only
 * when isSftyExists() is true.
 */
package com.solvedor.com.home.adapters.holders;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.view.AppCompatEditTextCustom;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

public class PhoneNumberHolder extends BaseViewHolder<SingleTypeItem<PhoneContact.PhoneNumber>> {

    public AppCompatEditText countryCode;
    public AppCompatEditTextCustom number;
    public AppCompatCheckBox checkMark;
    /**
     * Neither the constructor nor onBind sets or attaches this watcher.
     */
    public TextWatcher textWatcher;

    public PhoneNumberHolder(View itemView) {
        super(itemView);
        countryCode = itemView.findViewById(R.id.et_country_code);
        number = itemView.findViewById(R.id.et_phone_number);
        checkMark = itemView.findViewById(R.id.cb_checked);
    }

    @Override
    public void onBind(SingleTypeItem<PhoneContact.PhoneNumber> item) {
        // This local named number shadows the field of the same name, so the field is reached as
        // this.number below.
        PhoneContact.PhoneNumber number = item.getItem();
        this.countryCode.setText(number.getCountryCode());
        // Both fields use the same flag, so they are editable or locked together, and a recycled
        // holder gets its enabled state reset on every bind.
        this.countryCode.setEnabled(!number.isSftyExists());
        this.number.setText(number.getNumber());
        this.number.setEnabled(!number.isSftyExists());
    }

}
