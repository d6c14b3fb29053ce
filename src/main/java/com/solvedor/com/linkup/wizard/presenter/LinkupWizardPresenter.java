/*
 * Callbacks a link-up wizard presenter gets for its view's lifecycle and the progress indicator.
 */
package com.solvedor.com.linkup.wizard.presenter;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;

public interface LinkupWizardPresenter<V extends LinkupView> {

    void onViewCreated(V view);

    void onViewDestroyed();

    void displayProgressIndicator();

    void hideProgressIndicator();
}
