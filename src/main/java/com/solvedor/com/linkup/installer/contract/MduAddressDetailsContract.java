/*
 * Pairs the address-details screen with its presenter. The presenter pushes the group and address
 * names, per-category progress states and the apartment and common-area counts to the view, and
 * the view forwards taps on either category back. displayFloorsList hands the view the data for
 * the next screen.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.InstallerData;
import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;

public interface MduAddressDetailsContract {

    interface View extends InstallerLinkupView<Presenter> {

        void displayMduGroupName(final String mduGroupName);

        void displayMduGroupAddressName(final String address);

        void setProgressApartmentsVisibility(final boolean visible);

        void setProgressCommonAreasVisibility(final boolean visible);

        void displayApartmentsAmount(final int amount);

        void displayCommonAreasAmount(final int amount);

        void displayFloorsList(final InstallerData installerData);
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void onApartmentsClick();

        void onCommonAreasClick();
    }
}
