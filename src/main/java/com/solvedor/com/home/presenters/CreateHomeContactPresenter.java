/*
 * Contact-creation presenter for a new home user. The age category is set to adult when the
 * presenter is built. A validated selection moves on to the rights screen only when the contact
 * has an age category. Clicking the age category opens a picker, and the chosen category and
 * birthday are then stored on the contact.
 */
package com.solvedor.com.home.presenters;

import com.solvedor.com.contacts.BaseCreateContactPresenter;
import com.solvedor.com.contacts.CreateContactContract;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.navigation.event.ShowAgeCategoriesEvent;
import com.solvedor.com.navigation.event.ShowHomeUserAddRightsEvent;

import org.joda.time.DateTime;

/**
 * Creates a contact for a new home user; the age category defaults to adult.
 */
public class CreateHomeContactPresenter extends BaseCreateContactPresenter {

    public CreateHomeContactPresenter(int chooseIconBtn, CreateContactContract.View view,
                                      PhoneContact contact) {
        super(chooseIconBtn, view, contact);

        // Runs in the constructor so every contact starts with the ADULT category and a null
        // birthday.
        onAgeCategorySelected(AgeCategory.ADULT, null);
    }

    @Override
    protected void onSelectionValidated(PhoneContact contact, final PhoneContact.PhoneNumber number) {
        // The category can be null only if onAgeCategorySelected was later called with a null
        // category.
        if (contact.getAgeCategory() != null) {
            view.navigate(new ShowHomeUserAddRightsEvent(contact, number));
        } else {
            view.displayWarning("cd_warning_age_category_not_set");
        }
    }

    @Override
    public void onAgeCategoryClick() {
        if (view != null) {
            view.navigate(new ShowAgeCategoriesEvent(contact));
        }
    }

    @Override
    public void onAgeCategorySelected(AgeCategory category, DateTime birthday) {
        contact.setAgeCategory(category);
        contact.setBirthday(birthday);
        if (view != null) {
            // While a view is attached, the category must not be null, since its localized key is
            // read here.
            view.displayAgeCategory(contact.getAgeCategory().getLocalizedKey());
        }
    }
}
