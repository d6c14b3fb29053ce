package com.solvedor.com.analytics;

/**
 * Helper class for parsing screen names for analytics servers.
 *
 * @see com.solvedor.com.analytics.event.SftyAnalyticsEventType#SCREEN_DISPLAYED
 */
public final class ScreenNameHelper {

    public static final String ACTIVITY_CLASS_SUFFIX = "Activity";

    public static final String FRAGMENT_CLASS_SUFFIX = "Fragment";

    private static final String EMPTY = "";

    private static final String DOT = ".";

    /**
     * Activity screen name for analytics
     *
     * @param activityName {@linkplain android.app.Activity} class name
     * @return screen name
     */
    public static String getForActivity(String activityName) {
        // E.g. "com.app.SignUpFirstActivity" -> "SignUpFirst". Every "Activity" is removed, so
        // "ActivityLogActivity" -> "Log".
        return removePackage(activityName).replace(ACTIVITY_CLASS_SUFFIX, EMPTY);
    }

    /**
     * Fragment screen name for analytics
     *
     * @param fragmentName {@linkplain android.app.Fragment} and {@linkplain android.support.v4.app.Fragment} class name
     * @return screen name
     */
    public static String getForFragment(String fragmentName) {
        // Same as for activities: "com.app.HomeFragment" -> "Home".
        return removePackage(fragmentName).replace(FRAGMENT_CLASS_SUFFIX, EMPTY);
    }

    /**
     * Keeps the text after the last dot. A name with no dot is returned unchanged.
     */
    private static String removePackage(String simpleName) {
        if (simpleName.contains(DOT)) {
            return simpleName.substring(simpleName.lastIndexOf(DOT) + 1);
        }

        return simpleName;
    }

    private ScreenNameHelper() {
    }
}
