// Stand-in for Appsee's AppseeSessionStartedInfo (not served).
package com.appsee;

public class AppseeSessionStartedInfo {
    private final String mSessionId;

    AppseeSessionStartedInfo(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
