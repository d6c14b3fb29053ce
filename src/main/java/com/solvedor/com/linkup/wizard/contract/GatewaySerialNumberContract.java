/*
 * Contract for entering a gateway serial number. The view receives the expected length and can
 * warn about an empty or too-short value. The selected number passes from the presenter to the use
 * case.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

public interface GatewaySerialNumberContract {

    interface Presenter extends LinkupWizardPresenter<View> {

        void onGatewaySerialNumberSelected(String serialNumber);
    }

    interface View extends LinkupView<Presenter> {

        void displayShotSerialNumberWarning();

        void displayEmptySerialNumberWarning();

        void setSerialNumberLength(int length);
    }

    interface UseCase extends LinkupUseCase {

        void onGatewaySerialNumberSelected(String deviceName);
    }
}
