/*
 * Declares both sides of the follow-other screen: the view methods a presenter calls to render a
 * followed user's session, route, messages and invitations, and the presenter actions the view
 * forwards from the user and from push messages.
 */
package com.solvedor.com.following;

import com.google.gson.JsonObject;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.mvp.IBaseView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

import java.util.List;

/**
 * Contract described interaction between view and presentation layer for following other form
 */
public interface FollowOtherContract {

    interface View extends IBaseView<Presenter> {

        void setFollowers(List<SingleTypeItem<Contact>> followers);

        void setSessionUser(User user);

        void setFirstLocationData(String time, String address);

        void setLastLocationData(String time, String address);

        void hideSessionMessageNotification();

        void showSessionMessageNotification();

        void setSessionMessage(String photoUrl, String message);

        void setSessionTimerValue(String dateTime);

        void displayEndedSession();

        void displayUserWay(List<Location> locations);

        void disappear();

        /**
         * onSessionStart is the action for accepting; FollowOtherEndedPresenter passes one that
         * accepts the invitation and then navigates.
         */
        void displaySessionInvitationDialog(String address, Runnable onSessionStart);

        /**
         * In FollowOtherEndedPresenter, onGo navigates to the session the message belongs to.
         */
        void displayGoThereDialog(String message, Runnable onGo);

        void setFollower(User user);

        void hideInvitations();

        void displayInvitations();

        void setInvitations(List<SingleTypeItem<FollowMe>> invitations);

        void showSessionDetails();

        void hideSessionDetails();

        void displayMessageDialog();
    }

    interface Presenter extends IBaseFollowMePresenter<View> {

        void stopFollowing();

        void showMessageDialog();

        void showSessionDetails();

        void showHistory();

        /**
         * pushType selects the handling; extras must hold follow_me_id for the types
         * FollowOtherEndedPresenter acts on.
         */
        void handlePush(int pushType, JsonObject extras, String msg);

        void onInvitationSelected(SingleTypeItem<FollowMe> invitation);

        void onInvitationAccepted(int followMeId);
    }
}
