/*
 * Contract for choosing an existing home or starting a new one. The view lists Home items, and a
 * selected home id or the new-home action travels from the presenter to the use case, which can
 * also clear the stored home id.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;
import com.solvedor.com.models.Home;

import java.util.List;

public interface HomesListContract {

    interface Presenter extends LinkupWizardPresenter<HomesListContract.View> {

        void onHomeSelected(int homeId);

        void onNewHomeButtonClick();
    }

    interface View extends LinkupView<HomesListContract.Presenter> {

        void displayHomesList(List<Home> homes);
    }

    interface UseCase extends LinkupUseCase {

        void onHomeSelected(int idHome);

        void onNewHomeButtonClick();

        void clearHomeId();
    }
}
