/*
 * Contract for naming a home. The view is prefilled with a default name and can warn when the name
 * is empty. The chosen name passes from the presenter to the use case.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

public interface HomeNameContract {

    interface Presenter extends LinkupWizardPresenter<HomeNameContract.View> {

        void onHomeNameSelected(String homeName);
    }

    interface View extends LinkupView<HomeNameContract.Presenter> {

        void setDefaultHomeName(String defaultHomeName);

        void displayEmptyHomeNameWarning();
    }

    interface UseCase extends LinkupUseCase {

        void onHomeNameSelected(String homeName);
    }
}
