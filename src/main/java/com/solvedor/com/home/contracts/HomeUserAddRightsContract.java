/*
 * Defines the view and presenter interfaces of the screen that adds a home user and assigns
 * rights. Rights are chosen in numbered steps: the view shows an ordered set of roles for a step,
 * and the presenter gets the chosen ids for that step. Presenter state can be read out and put
 * back through a Serializable StateHolder, and the view can send an invitation SMS or move on to
 * the emergency contact screen.
 */
package com.solvedor.com.home.contracts;

import com.solvedor.com.models.Role;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * MVP definition for add home user screen.
 */

public interface HomeUserAddRightsContract {

    /**
     * A marker interface that only adds Serializable, so that any presenter state stored in it can
     * be serialized and put back through setStateHolder.
     */
    interface StateHolder extends Serializable {

    }

    interface View {

        void showHomeUserAdding();

        void setTitle(String title);

        void setProgressDialogVisibility(boolean isVisible);

        void sendInvitationSms(String recipient, String message);

        void onServerResponseError(Throwable throwable);

        void showEmergencyContact(int homeId);

        /**
         * LinkedHashSet keeps the roles in insertion order for display, and selectedRights holds
         * the role ids already chosen for this step.
         */
        void showHomeUserRights(LinkedHashSet<Role> userRights, int step,
                                String userName, HashSet<Integer> selectedRights);
    }

    interface Presenter {

        void start();

        void onViewDestroyed();

        /**
         * step matches the value given to showHomeUserRights, so confirmed ids are stored for the
         * right step.
         */
        void rightsConfirmed(Set<Integer> rightIds, int step);

        void homeUserRightsShown(int step);

        StateHolder getStateHolder();

        void setStateHolder(StateHolder stateHolder);
    }
}
