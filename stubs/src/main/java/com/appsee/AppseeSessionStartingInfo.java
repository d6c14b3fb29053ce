// Stand-in for Appsee's AppseeSessionStartingInfo (not served).
package com.appsee;

public class AppseeSessionStartingInfo {
    boolean mShouldStartSession = true;

    public void setShouldStartSession(boolean shouldStartSession) {
        mShouldStartSession = shouldStartSession;
    }
}
