/*
 * Extends the wizard view contract with one hook through which presenters report failed server
 * calls.
 */
package com.solvedor.com.linkup.installer.fragment;

import com.solvedor.com.linkup.wizard.fragment.LinkupView;
import com.solvedor.com.linkup.wizard.presenter.LinkupWizardPresenter;

public interface InstallerLinkupView<P extends LinkupWizardPresenter> extends LinkupView<P> {

    void onServerResponseError(Throwable throwable);
}
