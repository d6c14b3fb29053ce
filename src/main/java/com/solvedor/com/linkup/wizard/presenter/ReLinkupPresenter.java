package com.solvedor.com.linkup.wizard.presenter;

import com.solvedor.com.linkup.wizard.fragment.ReLinkupView;

/**
 * Interface for presenters which handle business logic of (re)linkup process.
 *
 */
public interface ReLinkupPresenter<V extends ReLinkupView> extends LinkupWizardPresenter<V> {

    /**
     * Called when user wants to (re)linkup devices. It means that
     * some devices already have been linked.
     *
     * @param isReset <tt>true</tt> if user wants to remove all previously linked devices,
     *                <tt>false</tt> if user wants to (re)linkup only resident devices.
     */
    void onConfirmReLinkup(boolean isReset);

    /**
     * Called when user responses on the alert dialog about getting new resident.
     *
     * @param isAccepted <tt>true</tt> for receiving a new resident.
     */
    void onConfirmNewResident(boolean isAccepted);

    /**
     * Called when additional other devices have been found when device searching is finished.
     */
    void showReLinkupOfflineDevicesDialog();

    /**
     * Called when new resident is found during the device searching.
     *
     * @param newResidentName New resident name which is found.
     */
    void showNewResidentDialog(String newResidentName);
}
