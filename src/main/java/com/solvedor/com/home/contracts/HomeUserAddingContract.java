package com.solvedor.com.home.contracts;

import com.solvedor.com.models.HomelessTrustee;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.Role;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Interface to manage addition of new home user: display the list of existing contacts,
 * allow to enter new contact and set rights.
 */

public interface HomeUserAddingContract {

    /**
     * Callbacks the presenter drives on the screen. showHomeUserRights takes a LinkedHashSet, so
     * the rights keep the presenter's iteration order when listed. The already selected module ids
     * come in a HashSet and carry no order.
     */
    interface View {

        /**
         * Display server response error.
         *
         * @param error - occured error.
         */
        void onServerResponseError(Throwable error);

        /**
         * Display non-finishable progress dialog.
         *
         * @param show - true, to show dialog; false, to hide dialog.
         */
        void setProgressDialogVisibility(boolean show);

        /**
         * Warn user that some data is corrupted.
         */
        void showWarningMessage(String message);

        /**
         * Display the contacts to select one.
         */
        void showContacts();

        /**
         * Display the trustees to select one.
         */
        void showHomelessTrustees();

        /**
         * If there are more than one phone number in selected contact, then ask what
         * number to use.
         *
         * @param phoneNumbers - collection of phone numbers for user to choose one.
         */
        void showPhoneNumbersDialog(Set<String> phoneNumbers);

        /**
         * Start emergency contact screen.
         *
         * @param userId - emergency contact id.
         */
        void showEmergencyContact(int userId);

        /**
         * Display the screen where contact should enter received verification code and new contact name.
         *
         * @param contact  - selected contact, where phone number should be verified.
         * @param position - selected contact position.
         */
        void showVerifyPhoneNumberScreen(PhoneContact contact, int position);

        /**
         * Display send SMS message screen with prefilled message.
         *
         * @param name   - contact name to send SMS to.
         * @param number - contact phone number to send SMS to.
         */
        void sendInvitationSms(String name, String number);

        /**
         * Display the screen where user can choose rights (or modules) for home user invited.
         *
         * @param homeUserRights    - home user rights (or modules) to choose from.
         * @param position          - new home user position.
         * @param name              - new home user name.
         * @param selectedModuleIds - already selected rights/modules.
         */
        void showHomeUserRights(LinkedHashSet<Role> homeUserRights, int position, String name, HashSet<Integer> selectedModuleIds);

        /**
         * Sets the screen title; show decides whether the navigation button is visible.
         */
        void setTitleAndNavigationButton(String title, boolean show);

        /**
         * Hide current screen.
         */
        void disappear();

    }

    /**
     * Driven by the view. The position a view receives in showVerifyPhoneNumberScreen or
     * showHomeUserRights identifies the entry, and it comes back unchanged in homeUserRightsShown
     * and rightsConfirmed. phoneNumberSelected answers showPhoneNumbersDialog. phoneNumberVerified
     * answers the verification screen.
     */
    interface Presenter {


        /**
         * Restore state saved at previous screen.
         *
         * @param stateHolder - state, to control presenter state.
         */
        void setStateHolder(StateHolder stateHolder);

        /**
         * Get state, to send to next screen, to store current progress (e.g. if app backgrounded).
         *
         * @return - current state.
         */
        StateHolder getStateHolder();

        /**
         * Start presenter.
         */
        void start();

        /**
         * Get contacts list.
         *
         * @return - contacts list.
         */
        List<PhoneContact> getContacts();

        /**
         * Get homeless trustees list.
         *
         * @return - homeless trustees list.
         */
        List<HomelessTrustee> getTrustees();

        /**
         * Apply new search query to filter contacts/trustees list.
         *
         * @param query - new search query.
         */
        void applySearchQuery(final String query);

        /**
         * Handle verified phone number.
         *
         * @param phoneNumber - verified phone number.
         */
        void phoneNumberVerified(String phoneNumber);

        /**
         * Handle phone number chosen from the phone numbers dialog.
         *
         * @param phoneNumber - chosen phone number.
         */
        void phoneNumberSelected(String phoneNumber);

        /**
         * Handle homeless trustee selection.
         *
         * @param homelessTrustee - selected homeless trustee.
         */
        void trusteeSelected(HomelessTrustee homelessTrustee);

        /**
         * Handle contact selection.
         *
         * @param contact - selected contact.
         */
        void contactSelected(PhoneContact contact);

        /**
         * Handle home user rights (or modules) screen is shown.
         *
         * @param position - new home user's position.
         */
        void homeUserRightsShown(int position);

        /**
         * Handle home user rights (or modules) selection confirmation.
         *
         * @param rights   - selected home user rights (or modules).
         * @param position - newly added home user position.
         */
        void rightsConfirmed(Set<Integer> rights, int position);

    }

    /**
     * Marker type handed between screens and kept while the app is in the background. It is
     * Serializable so it can travel in an Intent or Bundle. Every field an implementation holds
     * must itself be serializable, or saving it throws NotSerializableException.
     */
    interface StateHolder extends Serializable {
    }

}
