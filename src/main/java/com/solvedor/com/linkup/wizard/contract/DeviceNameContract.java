/*
 * Ties together the device naming step. The presenter hands default names to the view, which lists
 * them or opens a free-text input dialog. The chosen name goes from the presenter to the use case
 * through onDeviceNameSelected.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

import java.util.Map;

public interface DeviceNameContract {

    interface Presenter extends LinkupWizardPresenter<DeviceNameContract.View> {

        void setDefaultNames(Map<String, String> defaultNames);

        void onNameSelected(String name);

        void onInputNameClick();
    }

    interface View extends LinkupView<DeviceNameContract.Presenter> {

        void displayDefaultNames(Map<String, String> defaultNames);

        void displayInputNameDialog();
    }

    interface UseCase extends LinkupUseCase {

        void onDeviceNameSelected(String name);
    }
}
