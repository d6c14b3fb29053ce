/*
 * Pairs the items screen with its presenter. The view shows the group and address names and the
 * item list, and hands a tapped item to itemSelected. It can then either open the item's details
 * with installer data or show last names for that item.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;

import java.util.List;

public interface MduItemsContract {

    interface View extends InstallerLinkupView<Presenter> {

        void displayMduGroupName(String mduGroupName);

        void displayMduGroupAddressName(String mduGroupAddressName);

        void displayItems(List<MduItem> items);

        void displayMduItemDetails(InstallerData installerData);

        void displayLastNamesForItem(MduItem mduItem);
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void itemSelected(MduItem mduItem);
    }
}
