// Stand-in for Appsee's AppseeScreenDetectedInfo (not served).
package com.appsee;

public class AppseeScreenDetectedInfo {
    private final String mScreenName;

    AppseeScreenDetectedInfo(String screenName) {
        mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }
}
