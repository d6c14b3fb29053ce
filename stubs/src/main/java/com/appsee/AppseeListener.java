// Stand-in for Appsee's AppseeListener (com.appsee, not served).
package com.appsee;

public interface AppseeListener {
    void onAppseeSessionStarting(AppseeSessionStartingInfo info);

    void onAppseeSessionStarted(AppseeSessionStartedInfo info);

    void onAppseeSessionEnding(AppseeSessionEndingInfo info);

    void onAppseeSessionEnded(AppseeSessionEndedInfo info);

    /**
     * Never called by this stub's Appsee.
     */
    void onAppseeScreenDetected(AppseeScreenDetectedInfo info);
}
