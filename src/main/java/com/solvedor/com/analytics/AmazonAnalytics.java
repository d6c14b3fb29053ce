/*
 * Records screen views and home-user invites as AWS Pinpoint analytics events. The constructor
 * loads the AWS configuration from the app context, installs a default IdentityManager and builds
 * one PinpointManager from that manager's credentials. It then registers a lifecycle observer with
 * the process lifecycle. startSession(String) and finishSession start or stop the Pinpoint session
 * and flush the recorded events. sendEvent picks a log method by event type, and each log method
 * records its event and submits it at once; the no-argument startSession, onEvent and deliverEvent
 * do nothing.
 */
package com.solvedor.com.analytics;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEvent;
import com.solvedor.com.analytics.event.SftyAnalyticsEventType;

public class AmazonAnalytics implements SftyAnalytics {

    private AWSConfiguration awsConfig;
    private PinpointManager pinpointManager;

    public static final String AWS_EVENT_TYPE_SCREEN_SHOWN = "ScreenIsShown";

    public static final String AWS_ATTRIBUTE_SCREEN_NAME = "ScreenName";
    public static final String AWS_ATTRIBUTE_HOME_USER_ID = "HomeUserId";

    public AmazonAnalytics(Context appContext) {
            // Initialize the AWS Mobile Client
            this.awsConfig = new AWSConfiguration(appContext);
            // The default identity manager must be set before initPinpointManager runs, because
            // that method reads its credentials provider back through getDefaultIdentityManager().
            IdentityManager.setDefaultIdentityManager(new IdentityManager(appContext, this.awsConfig));
            initPinpointManager(appContext);

            // The observer is given this instance and is attached to the whole process lifecycle,
            // not to one activity.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AmazonAnalyticsLifecycleHandler(this));
    }

    @Override
    public void startSession() {
        // This method is not required for using AWS API.
    }

    /**
     * The userId argument is not read here; the method starts a Pinpoint session and then submits
     * any events that are queued.
     */
    public void startSession(String userId) {
        this.pinpointManager.getSessionClient().startSession();
        this.pinpointManager.getAnalyticsClient().submitEvents();
    }

    @Override
    public void finishSession() {
        this.pinpointManager.getSessionClient().stopSession();
        // Flush the recorded events when the session ends
        this.pinpointManager.getAnalyticsClient().submitEvents();
    }

    public void sendEvent(SftyAnalyticsEvent event) {
        // The data must match the type: a String for SCREEN_DISPLAYED and an Integer for
        // HOME_USER_INVITE, otherwise the cast throws ClassCastException. Any other type is
        // ignored, and a null type makes the enum switch throw NullPointerException.
        switch (event.getType()) {
            case SCREEN_DISPLAYED:
                logScreenEvent((String) event.getData());
                break;
            case HOME_USER_INVITE:
                logHomeUserInvitedEvent((Integer) event.getData());
            break;
        }
    }

    @Override
    public void onEvent(SftyAnalyticsEvent event) {
        // This method is not required for using AWS API.
    }

    @Override
    public void deliverEvent(SftyAnalyticsEvent event) {
        // This method is not required for using AWS API.
    }

    private void initPinpointManager(Context context) {
        // The manager is built only while the field is still null, so a second call keeps the
        // existing manager.
        if (pinpointManager == null) {
            final AWSCredentialsProvider credentialsProvider = IdentityManager.getDefaultIdentityManager().getCredentialsProvider();

            final PinpointConfiguration pinpointConfig = new PinpointConfiguration(context, credentialsProvider, awsConfig);

            pinpointManager = new PinpointManager(pinpointConfig);
        }
    }

    private void logScreenEvent(String screenName) {
        AnalyticsClient analyticsClient = pinpointManager.getAnalyticsClient();
        AnalyticsEvent event = analyticsClient.createEvent(AWS_EVENT_TYPE_SCREEN_SHOWN)
                .withAttribute(AWS_ATTRIBUTE_SCREEN_NAME, screenName);
        analyticsClient.recordEvent(event);
        // Submitting right after recording sends each screen event without waiting for the session
        // to end.
        analyticsClient.submitEvents();
    }

    private void logHomeUserInvitedEvent(Integer recipientHomeUserId) {
        AnalyticsClient analyticsClient = pinpointManager.getAnalyticsClient();
        // The Pinpoint event type here is the enum constant's toString(), unlike the screen event,
        // which uses a fixed string.
        AnalyticsEvent event = analyticsClient.createEvent(SftyAnalyticsEventType.HOME_USER_INVITE.toString())
                .withAttribute(AWS_ATTRIBUTE_HOME_USER_ID, String.valueOf(recipientHomeUserId));
        analyticsClient.recordEvent(event);
        analyticsClient.submitEvents();
    }
}
