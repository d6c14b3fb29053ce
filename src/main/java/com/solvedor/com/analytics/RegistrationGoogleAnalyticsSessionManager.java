/*
 * Filters events for a registration funnel and decides when the owning analytics delivers them and
 * ends its session. Screens fall into four groups: initialize (splash, login), registration
 * (sign-up steps), information (agreement, about) and finish (dashboard). currentScreenName marks
 * whether the user is inside the funnel. A registration screen sets it and an unlisted screen
 * clears it. Information screens are sent only while it is set, and the dashboard sends and
 * finishes only while it is set. Before most sends, the tracker's user id is set from the shared
 * counter when that counter is non-zero.
 */
package com.solvedor.com.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.activity.settings.AboutActivity;
import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.analytics.event.AnalyticsUserChangedEvent;
import com.solvedor.com.analytics.event.InviteHomeUserEvent;
import com.solvedor.com.analytics.event.ScreenViewEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;
import com.solvedor.com.auth.activity.LoginActivity;
import com.solvedor.com.auth.activity.SignUpFirstActivity;
import com.solvedor.com.auth.activity.SignUpSecondActivity;
import com.solvedor.com.auth.activity.SignUpThirdActivity;
import com.solvedor.com.dashboard.DashboardActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link AnalyticsSessionManager} for create {@link SftyAnalytics} session for registration screens
 */
public class RegistrationGoogleAnalyticsSessionManager extends AnalyticsSessionManager {

    /**
     * Shared holder read on every event, so a value set elsewhere later is picked up; 0 means no
     * user id is known.
     */
    private final AtomicInteger analyticsUserId;
    private final Tracker tracker;

    /**
     * Starts at 0 and remembers the last invited id, so repeated invites of the same user do not
     * end the session again.
     */
    private int invitedUserId;
    private List<String> initializeScreens;
    private List<String> registrationScreens;
    private List<String> informationScreens;
    private List<String> finishScreens;

    private String currentScreenName;

    /**
     * @param analyticsUserId user id what will be send to google analytics in each event.
     */
    public RegistrationGoogleAnalyticsSessionManager(SftyAnalytics analytics, AtomicInteger analyticsUserId,
            Tracker tracker) {
        super(analytics);
        this.analyticsUserId = analyticsUserId;
        this.tracker = tracker;
        initScreens();
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        // Event types other than these three are ignored.
        switch (event.getType()) {
            case SCREEN_DISPLAYED:
                onScreenDisplayedEvent((ScreenViewEvent) event);
                break;
            case HOME_USER_INVITE:
                onHomeUserInvited((InviteHomeUserEvent) event);
                break;
            case ANALYTICS_USER_CHANGED:
                onAnalyticsUserChanged((AnalyticsUserChangedEvent) event);
                break;
        }
    }

    private void onHomeUserInvited(InviteHomeUserEvent event) {
        int userId = (int) event.getData();
        // A new invited id becomes the tracker's uid before the event is sent, then the session
        // ends. For example, invites of 7 then 7 again: the first sets the uid, sends and
        // finishes, while the second only sends.
        if (userId != invitedUserId) {
            invitedUserId = userId;
            tracker.set("&uid", String.valueOf(userId));
            analytics.deliverEvent(event);
            analytics.finishSession();
        } else {
            analytics.deliverEvent(event);
        }
    }

    private void onScreenDisplayedEvent(ScreenViewEvent event) {
        String screenName = event.getData();
        if (initializeScreens.contains(screenName)) {
            processInitializeScreen(event);
        } else if (registrationScreens.contains(screenName)) {
            processRegistrationScreen(event);
        } else if (informationScreens.contains(screenName)) {
            processInformationScreen(event);
        } else if (finishScreens.contains(screenName)) {
            processFinishScreen(event);
        } else {
            // Any screen outside the four groups takes the user out of the funnel, so later
            // information and dashboard screens are not sent.
            currentScreenName = "";
        }
    }

    private void processInitializeScreen(ScreenViewEvent event) {
        // Splash and login views are sent only when a user id is known, and they do not change
        // whether the user is in the funnel.
        if (analyticsUserId.get() != 0) {
            tracker.set("&uid", String.valueOf(analyticsUserId.get()));
            analytics.deliverEvent(event);
        }
    }

    private void processRegistrationScreen(ScreenViewEvent event) {
        // Entering any sign-up step marks the user as inside the funnel; this view is sent even
        // without a user id.
        currentScreenName = event.getData();
        if (analyticsUserId.get() != 0) {
            tracker.set("&uid", String.valueOf(analyticsUserId.get()));
        }

        analytics.deliverEvent(event);
    }

    private void processInformationScreen(ScreenViewEvent event) {
        // For example, About opened after leaving the funnel is not sent and does not set
        // currentScreenName.
        if (!TextUtils.isEmpty(currentScreenName)) {
            currentScreenName = event.getData();
            if (analyticsUserId.get() != 0) {
                tracker.set("&uid", String.valueOf(analyticsUserId.get()));
            }

            analytics.deliverEvent(event);
        }
    }

    private void processFinishScreen(ScreenViewEvent event) {
        if (!TextUtils.isEmpty(currentScreenName)) {
            // Cleared first so a second dashboard view neither sends nor finishes the session
            // again.
            currentScreenName = "";
            if (analyticsUserId.get() != 0) {
                tracker.set("&uid", String.valueOf(analyticsUserId.get()));
            }

            analytics.deliverEvent(event);
            analytics.finishSession();
        }
    }

    /**
     * The event is sent before finishSession so it is recorded within the session being closed.
     */
    private void onAnalyticsUserChanged(AnalyticsUserChangedEvent event) {
        analytics.deliverEvent(event);
        analytics.finishSession();
    }

    /**
     * Each list is built once here; the null checks make any repeated call a no-op.
     */
    private void initScreens() {
        initRegistrationScreens();
        initInitializeScreens();
        initInformationScreens();
        initFinishScreens();
    }

    private void initInformationScreens() {
        if (informationScreens == null) {
            informationScreens = Arrays.asList(
                    ScreenNameHelper.getForActivity(UserAgreementActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(AboutActivity.class.getSimpleName())
            );
        }
    }

    private void initInitializeScreens() {
        if (initializeScreens == null) {
            initializeScreens = Arrays.asList(
                    ScreenNameHelper.getForActivity(SplashActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(LoginActivity.class.getSimpleName())
            );
        }
    }

    private void initRegistrationScreens() {
        if (registrationScreens == null) {
            registrationScreens = Arrays.asList(
                    ScreenNameHelper.getForActivity(SignUpFirstActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(SignUpSecondActivity.class.getSimpleName()),
                    ScreenNameHelper.getForActivity(SignUpThirdActivity.class.getSimpleName())
            );
        }
    }

    private void initFinishScreens() {
        if (finishScreens == null) {
            finishScreens = Collections.singletonList(
                    ScreenNameHelper.getForActivity(DashboardActivity.class.getSimpleName())
            );
        }
    }
}
