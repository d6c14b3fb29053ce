/*
 * Provides the confirmation dialogs for linkup views whose presenter supports re-linkup. Each
 * dialog is built by createDialogBuilder with the linkup alert style and cannot be cancelled. The
 * yes or no button then passes its answer to the presenter as true or false.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.support.v7.app.AlertDialog;

import com.solvedor.com.R;
import com.solvedor.com.linkup.wizard.presenter.ReLinkupPresenter;

/**
 * Common view aggregator for linkup view use cases when reLinkup can be invoked.
 */

public abstract class BaseReLinkupView<P extends ReLinkupPresenter> extends BasicAddHomeFragment<P>
        implements ReLinkupView<P> {

    @Override
    public void showNewResidentDialog(String homeName) {
        // The home name is the dialog's message, shown under the installed-successfully title.
        String dialogMessage = homeName;
        String dialogTitle = getAppString("successfully_installed");
        String buttonYes = getAppString("button_yes");
        String buttonNo = getAppString("button_no");
        createDialogBuilder(dialogTitle, dialogMessage)
                .setPositiveButton(buttonYes, (dialog, which) -> this.presenter.onConfirmNewResident(true))
                .setNegativeButton(buttonNo, (dialog, which) -> this.presenter.onConfirmNewResident(false))
                .show();
    }

    @Override
    public void showReLinkupOfflineDevicesDialog() {
        createDialogBuilder(getAppString("re_linkup_offline_device_title"),
                getAppString("re_linkup_offline_device_description"))
                .setPositiveButton(getAppString("button_yes"), (dialog, which) -> this.presenter.onConfirmReLinkup(true))
                .setNegativeButton(getAppString("button_no"), (dialog, which) -> this.presenter.onConfirmReLinkup(false))
                .show();
    }

    /**
     * Without setCancelable(false), a back press could close the dialog without calling the
     * presenter, so only the buttons can close it.
     */
    private AlertDialog.Builder createDialogBuilder(String title, String descriptionMessage) {
        return new AlertDialog.Builder(mContext, R.style.NewLinkup_AlertDialog)
                .setTitle(title)
                .setMessage(descriptionMessage)
                .setCancelable(false);
    }
}
