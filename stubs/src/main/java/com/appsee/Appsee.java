// Stand-in for Appsee (com.appsee, not served): runs the session callbacks, records and uploads nothing.
package com.appsee;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Appsee {
    private static final List<AppseeListener> sListeners = new ArrayList<>();
    private static String sSessionId;

    public static void addAppseeListener(AppseeListener listener) {
        sListeners.add(listener);
    }

    /**
     * The key is ignored here and nothing is recorded or uploaded; only the session callbacks run.
     */
    public static void start(String apiKey) {
        startSession();
    }

    public static void forceNewSession() {
        endSession();
        if (sSessionId == null) {
            startSession();
        }
    }

    public static void finishSession(boolean verifyBackground, boolean shouldUpload) {
        endSession();
    }

    /**
     * Ignored in this stub; Appsee attaches the id to the session.
     */
    public static void setUserId(String userId) {
    }

    private static void startSession() {
        AppseeSessionStartingInfo starting = new AppseeSessionStartingInfo();
        for (AppseeListener listener : new ArrayList<>(sListeners)) {
            listener.onAppseeSessionStarting(starting);
        }
        if (starting.mShouldStartSession) {
            sSessionId = UUID.randomUUID().toString();
            for (AppseeListener listener : new ArrayList<>(sListeners)) {
                listener.onAppseeSessionStarted(new AppseeSessionStartedInfo(sSessionId));
            }
        }
    }

    private static void endSession() {
        if (sSessionId == null) {
            return;
        }
        AppseeSessionEndingInfo ending = new AppseeSessionEndingInfo();
        for (AppseeListener listener : new ArrayList<>(sListeners)) {
            listener.onAppseeSessionEnding(ending);
        }
        if (ending.mShouldEndSession) {
            String id = sSessionId;
            sSessionId = null;
            for (AppseeListener listener : new ArrayList<>(sListeners)) {
                listener.onAppseeSessionEnded(new AppseeSessionEndedInfo(id));
            }
        }
    }
}
