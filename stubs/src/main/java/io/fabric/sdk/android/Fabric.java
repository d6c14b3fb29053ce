// Stand-in for Fabric (io.fabric.sdk.android, not served): the kits need no start-up here.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
    }
}
