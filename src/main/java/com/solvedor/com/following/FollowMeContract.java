/*
 * Pairs the follow-me view with its presenter. The view receives follower, session-follower and
 * invitation lists, user and session-timer updates, and visibility switches. The presenter reacts
 * to navigation, session actions and invitation taps, and also inherits the shared follow-me
 * presenter methods.
 */
package com.solvedor.com.following;

import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.User;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * Follow me contract
 */
public interface FollowMeContract {

    interface View extends IBaseView<Presenter> {

        /**
         * Receives the follower list; in BaseFollowMePresenter's stream it ends with an add item
         * whenever it is not empty.
         */
        void setFollowers(List<ContactsListItem> contacts);

        void setSessionFollowers(List<ContactsListItem> contacts);

        void setInvitations(List<SingleTypeItem<FollowMe>> data);

        void notifyInvitedFollowers(List<Contact> contacts);

        void showSessionDetails();

        void hideSessionDetails();

        void showFollowers();

        void showSession();

        void displayUserPin(User user);

        void startSessionTimer(FollowMe followMe);

        void stopSessionTimer();

        void requestStopSessionConfirmation();

        void displayInvitations();

        void hideInvitations();

        void showNoContacts();
    }

    interface Presenter extends IBaseFollowMePresenter<View> {

        void showSessionDetails();

        void showHistory();

        void showFollowers();

        void onAction();

        void stopSessionRequest();

        void addMessage();

        void onAddContacts();

        void onStopSessionConfirmed();

        /**
         * BaseFollowMePresenter has a public method with this signature: it accepts an AVAILABLE
         * invitation on the server first and opens any other type directly.
         */
        void onInvitationSelected(SingleTypeItem<FollowMe> wrapper);
    }

}
