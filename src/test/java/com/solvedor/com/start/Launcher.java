package com.solvedor.com.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the app as a phone would: from an intent (the launcher's, or a link), through every activity
 * that it starts in turn. Each screen shown is printed and saved as target/screens/<name>-<n>-<Activity>.png.
 */
public final class Launcher {

    private final String mName;
    private int mShown;

    public Launcher(String name) {
        mName = name;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The launcher's intent for this app, as the home screen sends it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the intent's activity and follows each activity started after it, until the named
     * activity shows or nothing new starts for ten seconds. Returns the last activity shown.
     */
    public Activity runUntil(Intent intent, Class<? extends Activity> target) throws Exception {
        Activity activity = start(intent);
        while (!target.isInstance(activity)) {
            Intent next = awaitNextStarted(activity);
            if (next == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Runs the main looper for a while, so that answers from the stand-ins reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        System.out.println("[start] " + mName + ": " + type.getSimpleName());
        save(activity);
        return activity;
    }

    private static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            settle(50);
        }
        return null;
    }

    /** Draws the window as it shows now into a PNG. */
    public void save(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String file = mName + "-" + (++mShown) + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
