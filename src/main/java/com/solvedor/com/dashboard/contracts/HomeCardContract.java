/*
 * Defines the view and presenter of a single home card. The presenter reacts to the card being
 * shown, hidden or destroyed and to clicks. The view renders the home and its info card or carries
 * out a NavigationEvent against a FragmentActivity.
 */
package com.solvedor.com.dashboard.contracts;

import android.support.v4.app.FragmentActivity;

import com.solvedor.com.models.DashboardHome;
import com.solvedor.com.models.DashboardInfoCard;
import com.solvedor.com.navigation.event.NavigationEvent;

public interface HomeCardContract {

    interface View {

        void setProgressDialogVisibility(boolean isEnabled);

        void onServerResponseError(Throwable throwable);

        void displayInfoCard(DashboardInfoCard data);

        void displayHome(DashboardHome home);

        void handleNavigationEvent(NavigationEvent<FragmentActivity> event);
    }

    interface Presenter {

        void setView(HomeCardContract.View view);

        void onViewDisplayed();

        void onViewHidden();

        void onViewDestroyed();

        void onHomeLogsClick();

        void onHomeClick();

        void onInfoCardClick();

        void onHomeEnablingChanged(boolean isEnabled);
    }
}
