/*
 * Pairs a view and a presenter for creating a contact from a chosen phone number. The view shows
 * one or more numbers, refreshes single rows, and opens the country picker and the age-category
 * controls. The presenter reacts to row selection, confirmation, country changes and age-category
 * input.
 */
package com.solvedor.com.contacts;

import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.mvp.IBasePresenter;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

import org.joda.time.DateTime;

public interface CreateContactContract {

  interface View extends IBaseView<Presenter> {

    /**
     * selectedPosition is the index in items that should appear selected.
     */
    void displayPhoneNumbers(int selectedPosition,
        List<SingleTypeItem<PhoneContact.PhoneNumber>> items);

    void displayPhoneNumber(SingleTypeItem<PhoneContact.PhoneNumber> item);

    /**
     * Redraws only the row at the given position in the list that was shown before.
     */
    void refreshPhoneNumber(int position);

    void sendSms(String phoneNumber, String message);

    /**
     * Receives a name string, not a resolved text.
     */
    void displayAgeCategory(String nameResId);

    void hideAgeCategory();

    void displayCountryPicker(Country selectedCountry);
  }

  interface Presenter extends IBasePresenter<View> {

    void onPhoneNumberSelected(int position);

    void onSelectionConfirmed();

    void onAgeCategoryClick();

    /**
     * Passes the chosen category along with a birth date.
     */
    void onAgeCategorySelected(AgeCategory ageCategory, DateTime birthdate);

    void onCountryCodeClick(int position);

    void onCountryChanged(String countryCode);
  }
}
