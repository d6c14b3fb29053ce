package com.solvedor.com.home.listeners;

import java.util.Set;

/**
 * Listens to actions on the home user rights screen.
 */
public interface ConfirmHomeUserRightsListener {

    /**
     * Notifies about confirming chosen rights
     * @param rights a {@link Set} with Ids of confirmed rights
     * @param right step of confirmed rights, step 1 means confirming notification
     *              rights, step 2 means confirming access rights
     */
    void onConfirm(Set<Integer> rights, int right);

    /**
     * Notifies about detaching user from Home
     * @param phoneContactId Id of the contact that is going to be detached
     */
    void onDetach(int phoneContactId);

    /**
     * Notifies about pressing close btn
     */
    void onCloseClick();
}
