/*
 * Pairs the group-addresses screen with its presenter. The view shows the group name and its
 * address list and reports the chosen address through onMduGroupAddressSelected. The presenter can
 * then call displayAddressDetails to move on with the installer data.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.MduAddress;

import java.util.List;

public interface MduGroupAddressesContract {

    interface View extends InstallerLinkupView<Presenter> {

        void displayMduGroupName(String mduGroupName);

        void displayMduGroupAddresses(List<MduAddress> mduGroupAddresses);

        void displayAddressDetails(InstallerData installerData);
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void onMduGroupAddressSelected(MduAddress mduGroupAddress);
    }

}
