/*
 * Reports which build flavor the app was compiled as by comparing the generated BuildConfig.FLAVOR
 * with four fixed names. Each check is a string equality called on the constant, so a flavor that
 * matches none of the names makes every method return false.
 */
package com.solvedor.com.helper;

import com.solvedor.com.BuildConfig;

public class BuildConfigHelper {

    private static final String FLAVOR_SFTY = "sfty";
    private static final String FLAVOR_GET = "get";
    private static final String FLAVOR_IF = "ifbuild";
    private static final String FLAVOR_YOU_SEE = "yousee";

    public static boolean isFlavorGet() {
        return FLAVOR_GET.equals(BuildConfig.FLAVOR);
    }

    public static boolean isFlavorIfBuild() {
        return FLAVOR_IF.equals(BuildConfig.FLAVOR);
    }

    public static boolean isFlavorSfty() {
        return FLAVOR_SFTY.equals(BuildConfig.FLAVOR);
    }

    public static boolean isFlavorYouSee() {
        return FLAVOR_YOU_SEE.equals(BuildConfig.FLAVOR);
    }
}
