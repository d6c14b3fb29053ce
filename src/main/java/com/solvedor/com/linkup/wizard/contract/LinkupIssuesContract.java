/*
 * Contract for the screen listing link-up issues. The view shows the issues, their count in the
 * warning title and a solution for a chosen position. It can also open a settings screen with a
 * password and hide all issues. The use case is told through onAllIssuesSolved and receives the
 * wizard presenter to call back.
 */
package com.solvedor.com.linkup.wizard.contract;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.issues.LinkupIssue;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

import java.util.List;

public interface LinkupIssuesContract {

    interface Presenter extends LinkupWizardPresenter<LinkupIssuesContract.View> {

        void onIssueClick(int position);

        void onNextButtonClick();

        void onAllIssuesHidden();
    }

    interface View extends LinkupView<LinkupIssuesContract.Presenter> {

        void setNextButtonText(String text);

        void setWarningTitleIssuesAmount(int issuesAmount);

        void displayIssuesList(List<LinkupIssue> issues);

        void displaySettingsScreen(String password);

        void displayIssueSolution(int position);

        void hideAllIssues();
    }

    interface UseCase extends LinkupUseCase {

        void onAllIssuesSolved(LinkupWizardPresenter presenter);
    }
}
