/*
 * Extends LinkupUseCase with two re-linkup confirmations: whether the resident is new, and whether
 * the sense should be reset.
 */
package com.solvedor.com.linkup.wizard.usecase;

import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;

public interface ReLinkupUseCase extends LinkupUseCase {

    void onConfirmNewResident(boolean isNewResident, ReLinkupPresenter reLinkupPresenter);

    void onConfirmReLinkup(boolean isResetSenseSelected);
}
