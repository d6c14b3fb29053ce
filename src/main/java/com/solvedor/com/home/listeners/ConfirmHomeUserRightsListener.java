package com.solvedor.com.home.listeners;

import java.util.Set;

/**
 * Listens to actions on the home user rights screen.
 */
public interface ConfirmHomeUserRightsListener {

    /**
     * Notifies about confirming chosen rights
     * @param rights a {@link Set} with Ids of confirmed rights
     * @param step step of confirmed rights, step 1 means confirming notification
     *             rights, step 2 means confirming access rights
     */
    void onConfirm(Set<Integer> rights, int step);

    /**
     * Notifies about detaching the rights fragment
     * @param step step of the rights fragment that is detached
     */
    void onDetach(int step);

    /**
     * Notifies about pressing close btn
     */
    void onCloseClick();
}
