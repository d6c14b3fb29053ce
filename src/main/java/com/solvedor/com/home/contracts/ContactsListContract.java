/*
 * Defines the view and presenter interfaces of the contacts list screen, and the integer constants
 * that pick which list is shown. The presenter gets the user's actions (back, selection, clicks,
 * deletion, FAB and menu), and the view shows lists, dialogs, edit and standard modes, and
 * inserts, removes or restores single cells by adapter position.
 */
package com.solvedor.com.home.contracts;

import android.support.annotation.IntDef;

import com.solvedor.com.mvp.IBasePresenter;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * MVP definition for contacts list screen.
 */
public interface ContactsListContract {

    /**
     * SOURCE retention means only lint and the IDE check these values; at runtime any int passes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_HOME_CONTACT, TYPE_HELP_ME_CONTACT, TYPE_FOLLOWERS})
    @interface HomeContactType {
    }

    /**
     * This set and HomeContactType above accept the same ints, 1, 2 and 3, because of the aliases
     * below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LIVE_HERE, TYPE_HELP_ME_CONTACT, OTHERS})
    @interface ContactsListType {
    }

    int LIVE_HERE = 1;
    int OTHERS = 3;

    /**
     * TYPE_HOME_CONTACT equals LIVE_HERE (1) and TYPE_FOLLOWERS equals OTHERS (3), so a value
     * checked by one annotation also satisfies the other.
     */
    int TYPE_HOME_CONTACT = LIVE_HERE;
    int TYPE_HELP_ME_CONTACT = 2;
    int TYPE_FOLLOWERS = OTHERS;

    interface View extends IBaseView<Presenter> {

        void showContacts(List<ContactsListItem> items);

        void setMenuButtonText(String text);

        void setTitle(String title);

        /**
         * The dialog takes a contact id, and the id comes back through onContactDeletionCanceled
         * or onContactDeletionConfirmed.
         */
        void showDeletingDialog(String contactName, int contactId);

        void showWarningDialog(String message);

        void enableEditMode();

        void enableStandardMode();

        void showSelectedAmount(String selectedAmount);

        /**
         * Remove and restore work by list position, so the presenter must keep the position from
         * contactForDeletion to restore the cell when deletion is canceled.
         */
        void removeContactCell(int position);

        void restoreContactCell(int position);

        void addContactItem(int position, ContactsListItem item);

        void enableRemovingContacts(boolean enable);

        void setOverlappingVisible(boolean isVisible);

    }

    interface Presenter extends IBasePresenter<View> {

        boolean onBackPressed();

        void showContactsScreen(@ContactsListType int type);

        void contactSelected(int contactId);

        void contactClicked(int contactId);

        void contactForDeletion(int position);

        void onContactDeletionCanceled(int contactId);

        void onContactDeletionConfirmed(int contactId);

        void onFabPressed();

        void onMenuClick();
    }

}
