// Stand-in for Appsee's AppseeSessionEndingInfo (not served).
package com.appsee;

public class AppseeSessionEndingInfo {
    boolean mShouldEndSession = true;

    public void setShouldEndSession(boolean shouldEndSession) {
        mShouldEndSession = shouldEndSession;
    }
}
