/*
 * Pairs the device-details screen with its presenter. Taps on name, replace, remove and network go
 * to the presenter, which can answer by opening the rename or replacement-reason dialog, the
 * network or remove screen, or an alert. The dialogs' outcomes come back through onNewNameSelected
 * and onDeviceReplacementReasonConfirmed.
 */
package com.solvedor.com.linkup.installer.contract;

import com.solvedor.com.linkup.installer.fragment.InstallerLinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.models.DeviceReplacementReason;
import com.solvedor.com.models.ImpDetails;

public interface MduItemDeviceDetailsContract {

    interface View extends InstallerLinkupView<Presenter> {

        void setProgressBarVisible(boolean visible);

        void displayScreenTitle(String deviceNumber);

        void displayDeviceName(String name);

        void displayRenameDialog(String name);

        void displayAlert(String message);

        void displaySelectReplacementReasonDialog(DeviceReplacementReason initialSelection);

        void displayNetworkScreen();

        void displayRemoveScreen(int selectedDeviceId, int deviceId);

        void displayDeviceDetails(ImpDetails deviceDetails);
    }

    interface Presenter extends LinkupWizardPresenter<View> {

        void nameClick();

        void replaceClick();

        void removeClick();

        void networkClick();

        void onNewNameSelected(String newDeviceName);

        void onDeviceReplacementReasonConfirmed(DeviceReplacementReason deviceReplacementReason);
    }
}
