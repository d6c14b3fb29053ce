/*
 * Defines the view and presenter interfaces for creating an emergency contact from a phone
 * contact. The view lists the contact's numbers with one selected by position and shows country
 * and age-category pickers, and the presenter gets picker results, number selection and the final
 * confirmation. Neither interface extends the shared MVP base interfaces, so lifecycle runs
 * through start() and onViewDestroyed().
 */
package com.solvedor.com.home.contracts;

import com.solvedor.com.models.Country;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

import org.joda.time.DateTime;

/**
 * MVP definition for creating emergency contact screen.
 */

public interface CreateContactContract {

    interface View {

        /**
         * selectedNumberPosition is an index into numbers.
         */
        void displayPhoneNumbers(
                int selectedNumberPosition, List<SingleTypeItem<PhoneContact.PhoneNumber>> numbers);

        void displayCountryPicker(Country country);

        void displayWarningMessage(String message);

        void displayPhoneNumber(SingleTypeItem<PhoneContact.PhoneNumber> number);

        void displayAgeCategoriesScreen(PhoneContact contact);

        void displayHomeUserAddRights(PhoneContact contact, PhoneContact.PhoneNumber number);

        void displayAgeCategory(String ageCategory);

        /**
         * Only the row at numberPosition is refreshed, so a change to one number does not rebind
         * the whole list.
         */
        void refreshPhoneNumber(int numberPosition);

    }

    interface Presenter {

        void start();

        void onViewDestroyed();

        void onCountryCodeClick(int position);

        void onAgeCategoryClick();

        void onSelectionConfirmed();

        void onCountryChanged(String newCountry);

        /**
         * The birth date arrives as a Joda-Time DateTime together with the chosen category.
         */
        void onAgeCategorySelected(AgeCategory category, DateTime date);

        void onPhoneNumberSelected(int numberPosition);
    }
}
