/*
 * Defines the dashboard screen's presenter and view roles. The presenter receives user actions,
 * home and notification events and server errors. The view exposes the screens, dialogs, progress
 * state and home list updates the presenter can ask the UI to show. The View extends BaseView
 * parameterised with this Presenter.
 */
package com.solvedor.com.dashboard.contracts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.solvedor.com.home.views.BaseView;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.User;

import java.util.List;

public interface DashboardContract {

    interface Presenter {
        void onServerError(Throwable throwable);

        void onMenuIconClick();

        void onIconHelpOtherClick();

        void onHomeDisplayed(int homeId);

        void fetchTrusteeInTroubleList();

        void checkForHomesUpdates();

        /**
         * Home-scoped actions identify the home by its int id rather than a Home object.
         */
        void onHomeEnablingChanged(int homeId, boolean isEnabled);

        void setMotionAlarmEnabled(int homeId, boolean isEnabled);

        /**
         * Foreground notifications carry a JSON payload and an optional user name, while
         * background ones carry only an optional app state.
         */
        void handleForegroundNotification(int homeId, @NonNull JsonObject data, @Nullable String userName);

        void handleBackgroundNotification(int homeId, @Nullable String appState);

        void onViewDestroyed();

        void onBannerClick();
    }

    /**
     * Methods named display ask the UI to show a screen or dialog; the others report lists, state
     * changes or errors to it.
     */
    interface View extends BaseView<Presenter> {
        void displayHomeList();

        void displayNotifications();

        void displayMenu();

        void displayHelpOthers(int homeId);

        void displayHelpOtherIcon();

        void hideHelpOtherIcon();

        void displayAddHome();

        void displaySftyNow();

        void displayInfoDialog(String title, String message, @Nullable Runnable actionRunnable);

        void displayUpdatedUserAgreement(User user);

        void displayServicesTermsFam(int homeId, String termsUrl, int termsVersion);

        void displayTrustees();

        void onCurrentUserIssue();

        void setHomes(List<Home> list);

        void onHomesUpdated(List<Home> list);

        void removeHome(int homeId);

        void displayFirstUsageMotionAlarm(int homeId);

        void displayHomeDetails(final int homeId);

        void setProgressDialogVisibility(boolean isEnabled);

        void displayHomeTrusteeRoles(int homeId);

        void onLocationUsage();

        void handlePushNotification();

        void onBadgeChanges();

        void onServerResponseError(Throwable throwable);

        void scrollToHome(int homeId);

        void displayFollowMe(boolean showFollowers);

        /**
         * isFinishOnEndSession is passed separately from isShowUpdateOthers.
         */
        void displayFollowOthers(int followMeSessionId, boolean isShowUpdateOthers, boolean isFinishOnEndSession);

        /**
         * Takes the offline cause and its long description, the same two strings
         * ShowSupportScreenEvent forwards as extras.
         */
        void displayOfflineIssueDescription(String offlineCause,
                                            String offlineLongDescription);
    }
}
