/*
 * Contract for the screen showing LinkupRequirement items. The next-button click reaches the use
 * case together with the wizard presenter, so the use case can call back into it.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.LinkupRequirement;
import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

import java.util.List;

public interface RequirementsContract {

    interface Presenter extends LinkupWizardPresenter<View> {

        void onRequirementsNextButtonClick();
    }

    interface View extends LinkupView<Presenter> {

        void displayRequirements(List<LinkupRequirement> linkupRequirements);
    }

    interface UseCase extends LinkupUseCase {

        void onRequirementsNextButtonClick(LinkupWizardPresenter wizardPresenter);
    }
}
