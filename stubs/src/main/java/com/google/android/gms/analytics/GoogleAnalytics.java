// Stand-in for Google Analytics (play-services-analytics): the served 8.4.0 needs its own
// play-services-basement 8.4.0, which can't stand beside the 16.x one the other Play services use.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** A tracker configured by the given XML resource; hits go to the log. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
