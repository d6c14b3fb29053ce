/*
 * Adds offline-devices and new-resident dialogs to LinkupView for screens driven by a
 * ReLinkupPresenter.
 */
package com.solvedor.com.linkup.wizard.fragment;

import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;

public interface ReLinkupView<P extends ReLinkupPresenter> extends LinkupView<P> {

	void showReLinkupOfflineDevicesDialog();

	void showNewResidentDialog(String residentEmail);
}
