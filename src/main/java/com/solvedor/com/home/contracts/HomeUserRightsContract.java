/*
 * Defines the view and presenter interfaces of the screen that edits one home user's rights and
 * age category. The view takes its presenter through setPresenter and reads the header, the roles
 * and each right's state from it by position or id. The presenter applies changes, confirms them
 * and removes the user after a confirmation dialog.
 */
package com.solvedor.com.home.contracts;

import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * MVP definition for home user rights screen.
 */

public interface HomeUserRightsContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showRightsList();

        void disappear();

        void displayAgeCategoriesScreen(String contactName,
                AgeCategory selectedCategory, DateTime selectedDate);

        void showConfirmRemovingDialog(String userName);

        void refreshAgeCategory();

    }

    interface Presenter {

        void start();

        HomeContact getHeaderData();

        AgeCategory getAgeCategory();

        /**
         * Roles are looked up by list position here, but hasUserRights checks by right id, so
         * callers must map positions to ids through the Role.
         */
        Role getUserRight(int position);

        boolean hasUserRights(int rightId);

        List<Role> getAllRights();

        void onAgeClick();

        /**
         * changeRight also works by cell position and only records the change, which
         * confirmChanges then applies.
         */
        void changeRight(int cellPosition, boolean hasRight);

        void confirmChanges();

        void removeUser();

        /**
         * Takes no arguments, so the presenter must keep the user named in
         * showConfirmRemovingDialog until this call.
         */
        void confirmRemovingUser();

        void onAgeChanged(AgeCategory newAgeCategory, DateTime newBirthday);
    }
}
