/*
 * Adds the re-linkup dialogs to the wizard base: dialog requests go to the view and the user's
 * answers go to the use case, and each call is skipped once onViewDestroyed has cleared that
 * reference.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.fragment.ReLinkupView;
import com.solvedor.com.linkup.wizard.usecase.ReLinkupUseCase;

public abstract class BaseReLinkupPresenter<V extends ReLinkupView, U extends ReLinkupUseCase>
        extends BaseLinkupWizardPresenter<V, U> implements ReLinkupPresenter<V> {

    public BaseReLinkupPresenter(@NonNull U reLinkupUseCase) {
        super(reLinkupUseCase);
    }

    @Override
    public void showNewResidentDialog(String residentMessage) {
        if (view != null) {
            view.showNewResidentDialog(residentMessage);
        }
    }

    @Override
    public void onConfirmNewResident(boolean reLinkupConfirmed) {
        if (useCase != null) {
            // The presenter hands itself to the use case along with the answer, so the use case
            // can reach this presenter's methods in response.
            useCase.onConfirmNewResident(reLinkupConfirmed, this);
        }
    }

    @Override
    public void showReLinkupOfflineDevicesDialog() {
        if (view != null) {
            view.showReLinkupOfflineDevicesDialog();
        }
    }

    @Override
    public void onConfirmReLinkup(boolean goToReLinkupStepThree) {
        if (useCase != null) {
            useCase.onConfirmReLinkup(goToReLinkupStepThree);
        }
    }
}
