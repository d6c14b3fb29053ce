/*
 * Pairs the item-details screen with its presenter. The view lists an item's contacts and devices
 * and shows alerts and dialogs. It can open the new-contact screen either blank or prefilled from
 * an existing contact, while the presenter receives add, remove and selection events. hasContacts
 * is the only method that returns a value, so it is the one way the presenter can ask the view
 * about its current contact list.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Imp;

import java.util.List;

public interface MduItemDetailsContract {

    interface View extends InstallerLinkupView<Presenter> {

        void setAddContactVisible(boolean needAddContact);

        void displayScreenTitle(String mduItemNumber);

        void displayApartmentNewContactScreen(InstallerData installerData);

        void displayApartmentNewContactScreen(InstallerData installerData, Contact contact);

        void displayItemContacts(List<Contact> contacts);

        void displayItemDevices(List<Imp> mduItemDevices);

        void displayAlertDialog(String contactName);

        void inverseOverlappingVisible();

        void displayAlert(String message);

        void displayDeviceDetails(InstallerData installerData);

        boolean hasContacts();
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void addContactClick();

        void addDeviceClick();

        void plusButtonClick();

        void contactRemoved(Contact contact);

        void contactSelected(Contact contact);

        void deviceSelected(int hubId);
    }
}
