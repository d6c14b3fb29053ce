/*
 * Common base for the wizard presenters: holds the view and use case, passes progress-indicator
 * calls to the view, and drops both references when the view is destroyed, which is why every
 * subclass null-checks them before use.
 */
package com.solvedor.com.linkup.wizard.presenter;

import android.support.annotation.NonNull;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.usecase.LinkupUseCase;

public abstract class BaseLinkupWizardPresenter<V extends LinkupView, U extends LinkupUseCase>
        implements LinkupWizardPresenter<V> {

    /**
     * Left null by the constructor; subclasses assign it in onViewCreated.
     */
    public V view;
    public U useCase;

    public BaseLinkupWizardPresenter(@NonNull U useCase) {
        this.useCase = useCase;
    }

    @Override
    public void displayProgressIndicator() {
        if (view != null) {
            view.displayProgressIndicator();
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (view != null) {
            view.hideProgressIndicator();
        }
    }

    @Override
    public void onViewDestroyed() {
        view = null;
        useCase = null;
    }
}
