/*
 * Base view contract for wizard screens: it receives a presenter and shows or hides progress.
 */
package com.solvedor.com.linkup.wizard.fragment;

import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;

public interface LinkupView<P extends LinkupWizardPresenter> {

    void setPresenter(P linkupWizardPresenter);

    void displayProgressIndicator();

    void hideProgressIndicator();

}
