/*
 * Contract for setting a home PIN code. The presenter receives the code and its repetition, and
 * the view can report an empty, too-short or mismatched entry.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

public interface HomePinCodeContract {

    interface Presenter extends LinkupWizardPresenter<HomePinCodeContract.View> {

        void onHomePinCodeSelected(String pinCode, String pinCodeRepeat);
    }

    interface View extends LinkupView<HomePinCodeContract.Presenter> {

        void setPinCodeLength(int length);

        void displayShotPinCodeWarning();

        void displayEmptyPinCodeWarning();

        void displayUnmatchedPinCodeWarning();
    }

    interface UseCase extends LinkupUseCase {

        /**
         * Receives a single code; the repeated entry goes no further than the presenter.
         */
        void onHomePinCodeSelected(String pinCode);
    }
}
