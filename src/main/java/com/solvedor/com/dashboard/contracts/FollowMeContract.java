/*
 * Defines the follow-me feature's view and presenter pair, wired in both directions: each side is
 * handed the other through setPresenter and setView. The presenter drives session start, the
 * choice of followers and of sessions to follow, and session end. The view shows the matching
 * dialogs, icons and progress.
 */
package com.solvedor.com.dashboard.contracts;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.enums.FollowMeType;

import java.util.List;

public interface FollowMeContract {

    interface View {
        void setProgressDialogVisibility(boolean isEnabled);

        void onServerResponseError(Throwable throwable);

        void displayFollowMe(boolean showFollowers);

        void displayFollowOthers(int followMeSessionId, boolean isShowUpdateOthers, boolean isFinishOnEndSession);

        void displayInviteFollowers();

        void displayReInviteDialog(List<Contact> recentContacts);

        void onSessionStarted(FollowMe followMe);

        void onSessionFinished();

        void displayFollowMeIcon();

        void displayFollowOthersIcon();

        void notifyInvitedFollowers(List<Contact> followers);

        void checkGps(final Runnable runnable);

        /**
         * isFollowMeSessionStarted is passed along with the list of sessions.
         */
        void displayFollowOtherDialog(List<FollowMe> followMeList, boolean isFollowMeSessionStarted);

        void setPresenter(Presenter presenter);

        void displayFinishSessionDialog();
    }

    interface Presenter {
        void onViewDestroyed();

        void setView(FollowMeContract.View view);

        void selectFollowers();

        void handleOnIconFollowMeClick();

        void onIconFollowMeClick();

        /**
         * Starting takes a map location, and onSessionStarted later receives a session id as an
         * Integer.
         */
        void startSession(LatLng location);

        void onSessionStarted(Integer followMeId);

        void onServerError(Throwable throwable);

        void onFollowOtherDialogPositiveClick();

        /**
         * A follow-other session is picked or ignored by the other user's id.
         */
        void onFollowOtherSessionSelected(int userId, FollowMeType type);

        void onIgnoreFollowOtherSession(int userId);

        void onSessionFinished();

        void stopSession();
    }
}
