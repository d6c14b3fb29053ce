/*
 * Keeps the badge count and the pending trustee count as ints in the shared preferences file
 * "com.sfty.preferences". The preferences are looked up from the application context on every
 * call. A null count is stored as NO_BADGE, and each getter returns NO_BADGE when nothing has been
 * stored yet.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvedor.com.SftyApplication;

/**
 * Class that provides methods to store and retrieve badge count data.
 */
public class BadgeCountHelper {

    public static final int NO_BADGE = 0;
    public static final int BADGE_COUNT_MAX_DISPLAYED_VALUE = 99;
    public static final String MORE_THAN_TWO_CHARACTERS = "99";

    public static void setBadgeCount(Integer count) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        getSharedPreferences().edit().putInt("sfty.property.badge_count",
                count == null ? NO_BADGE : count).apply();
    }

    public static int getBadgeCount() {
        return getSharedPreferences().getInt("sfty.property.badge_count", NO_BADGE);
    }

    private static SharedPreferences getSharedPreferences() {
        Context context = SftyApplication.getAppContext();

        return context.getSharedPreferences("com.sfty.preferences", Context.MODE_PRIVATE);
    }

    public static void setPendingTrusteeCount(Integer count) {
        getSharedPreferences()
                .edit()
                .putInt("sfty.property.pending_trustee_count", count == null ? NO_BADGE : count)
                .apply();
    }

    public static int getPendingTrusteeCount() {
        return getSharedPreferences().getInt("sfty.property.pending_trustee_count", NO_BADGE);
    }

}
