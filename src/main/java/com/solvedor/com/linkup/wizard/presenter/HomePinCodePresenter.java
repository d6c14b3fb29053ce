/*
 * Checks a home PIN and its confirmation, then passes the PIN to the use case.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.linkup.wizard.contract.HomePinCodeContract;

public class HomePinCodePresenter extends
        BaseLinkupWizardPresenter<HomePinCodeContract.View, HomePinCodeContract.UseCase>
        implements HomePinCodeContract.Presenter {

    private final int pinCodeLength;

    public HomePinCodePresenter(@NonNull HomePinCodeContract.UseCase pinCodeUseCase,
            int pinCodeLength) {
        super(pinCodeUseCase);

        this.pinCodeLength = pinCodeLength;
    }

    @Override
    public void onViewCreated(HomePinCodeContract.View view) {
        this.view = view;
        this.view.setPinCodeLength(pinCodeLength);
    }

    @Override
    public void onHomePinCodeSelected(String homePinCode, String confirmHomePinCode) {
        // Checks run in order and stop at the first failure: a missing field, then a wrong length,
        // then a mismatch.
        if (TextUtils.isEmpty(homePinCode) || TextUtils.isEmpty(confirmHomePinCode)) {
            if (view != null) {
                view.displayEmptyPinCodeWarning();
            }
        } else if (homePinCode.length() != pinCodeLength) {
            if (view != null) {
                view.displayShotPinCodeWarning();
            }
        } else if (!homePinCode.equals(confirmHomePinCode)) {
            if (view != null) {
                view.displayUnmatchedPinCodeWarning();
            }
        } else if (useCase != null) {
            useCase.onHomePinCodeSelected(homePinCode);
        }
    }
}
