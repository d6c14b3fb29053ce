// Stand-in for Appsee's AppseeSessionEndedInfo (not served).
package com.appsee;

public class AppseeSessionEndedInfo {
    private final String mSessionId;

    AppseeSessionEndedInfo(String sessionId) {
        mSessionId = sessionId;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
