package com.solvedor.com.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.databinding.DataBindingUtil;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.solvedor.com.AppRule;
import com.solvedor.com.R;
import com.solvedor.com.activity.settings.MenuActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.dashboard.HomePagerAdapter;
import com.solvedor.com.dashboard.fragments.HomeCardFragment;
import com.solvedor.com.databinding.DashboardHomeBinding;
import com.solvedor.com.fragment.main.settings.MenuFragment;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.service.FcmIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a phone would: from an intent (the launcher's, or a link), through every activity
 * that it starts in turn. Each screen shown is printed and saved as target/screens/<name>-<n>-<Activity or Fragment>.png.
 */
public final class Launcher {

    /**
     * The activities shown and not yet destroyed, with the activity that started each: Android destroys one that
     * finishes and hands its result to its starter, Robolectric leaves both to the test.
     */
    private static final Map<ActivityController<? extends Activity>, Activity> sAlive = new LinkedHashMap<>();

    /** The intents that the app handed to other apps (an SMS to send, a page to show), in turn. */
    private static final List<Intent> sHandedOut = new ArrayList<>();

    private final String mName;
    private int mShown;

    public Launcher(String name) {
        mName = name;
        // A new run starts the app afresh: the screens of an earlier run are gone with its process.
        sAlive.clear();
        sHandedOut.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The process ends with the test: its screens go, and what they still ran (a map screen's refresh timer) with them. */
    public static void end() {
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            alive.pause().stop().destroy();
        }
        sAlive.clear();
    }

    /** The home button: the app's screens go to the background (paused and stopped), and the app knows it shortly after. */
    public static void background() throws InterruptedException {
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            // A screen already in the background is not stopped again.
            if (((LifecycleOwner) alive.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                alive.pause().stop();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(100);
    }

    /** The app brought back from the background: its top screen restarts and resumes. */
    public static void foreground() throws InterruptedException {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            top = alive.get().isFinishing() ? top : alive;
        }
        top.restart().resume();
        settle(300);
    }

    /** Hands the payload to the app's FcmIntentService, as Firebase hands on a message for the phone. */
    public static void push(String payload) throws InterruptedException {
        Robolectric.buildService(FcmIntentService.class).get()
                .onMessageReceived(new RemoteMessage.Builder("sfty").addData("payload", payload).build());
        settle(300);
    }

    /** The pushes that the server sent the phone's user since the last ones, each handed to the app. */
    public static void pushes(String phone) throws Exception {
        for (JsonElement push : AppRule.standin("pushes", phone).getAsJsonArray()) {
            push(push.toString());
        }
    }

    /** Gives the phone an SMS app, which the app may hand an SMS to send (ACTION_SENDTO with an smsto: number). */
    public static void installSmsApp() {
        install(new ComponentName("com.example.messages", "com.example.messages.ComposeActivity"), Intent.ACTION_SENDTO, "smsto");
    }

    /** Gives the phone a dialer, which the app may hand a number to call (ACTION_DIAL with a tel: number). */
    public static void installDialer() {
        install(new ComponentName("com.example.phone", "com.example.phone.DialActivity"), Intent.ACTION_DIAL, "tel");
    }

    /** Gives the phone a mail app, which the app may hand an address to write to (ACTION_SENDTO with a mailto: address). */
    public static void installMailApp() {
        install(new ComponentName("com.example.mail", "com.example.mail.ComposeActivity"), Intent.ACTION_SENDTO, "mailto");
    }

    private static void install(ComponentName app, String action, String scheme) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(packageManager).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(packageManager).addIntentFilterForActivity(app, filter);
    }

    /** The launcher's intent for this app, as the home screen sends it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Starts the intent's activity and follows each activity started after it, until the named
     * activity shows or nothing new starts for twenty seconds. Returns the last activity shown.
     */
    public Activity runUntil(Intent intent, Class<? extends Activity> target) throws Exception {
        return follow(start(intent, null), target);
    }

    /** Follows each activity started from this one, as runUntil does. */
    public Activity follow(Activity activity, Class<? extends Activity> target) throws Exception {
        while (!target.isInstance(activity)) {
            Intent next = awaitNextStarted(activity);
            if (next == null) {
                break;
            }
            activity = start(next, activity);
        }
        return activity;
    }

    /** Runs the main looper (and the services started) for a while, so that answers from the stand-ins reach the screen. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            AppRule.startServices();
            shadowOf(Looper.getMainLooper()).idle();
            destroyFinished();
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper until the activity shows a fragment of the type, for at most twenty seconds;
     * prints and saves the screen, and returns the fragment's view.
     */
    public View await(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        Fragment[] shown = new Fragment[1];
        // A fragment that its pager replaces as the screen settles (a reloaded list of homes) is looked for again.
        for (int tries = 0; tries < 5 && (shown[0] == null || shown[0].getView() == null); tries++) {
            shown[0] = null;
            until(type.getSimpleName() + " shows", () -> {
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    shown[0] = type.isInstance(fragment) && fragment.isResumed() ? fragment : shown[0];
                }
                return shown[0] != null;
            });
            settle(300);
        }
        System.out.println("[start] " + mName + ": " + activity.getClass().getSimpleName() + " > " + type.getSimpleName());
        save(activity, type.getSimpleName());
        return shown[0].getView();
    }

    /** From the launcher, with the stored token of a user whom the stand-in knows, to the dashboard. */
    public DashboardActivity toDashboard(String token) throws Exception {
        AuthTokenHelper.getInstance().setAuthToken(token);
        return (DashboardActivity) runUntil(launcherIntent(), DashboardActivity.class);
    }

    /** To the dashboard, once its warning that the phone has no push token here (Firebase's part) is closed. */
    public DashboardActivity toDashboardForPushes(String token) throws Exception {
        DashboardActivity dashboard = toDashboard(token);
        alert(dashboard, "no-push-token").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        return dashboard;
    }

    /** From the launcher with the user's stored token, through the dashboard's menu and the entry, to the screen it opens. */
    public Activity fromMenu(String token, int entry, Class<? extends Activity> target) throws Exception {
        return fromMenu(toDashboard(token), entry, target);
    }

    /** Through the dashboard's menu and the entry, to the screen it opens. */
    public Activity fromMenu(DashboardActivity dashboard, int entry, Class<? extends Activity> target) throws Exception {
        click(dashboard.getWindow().getDecorView(), R.id.iv_menu);
        MenuActivity menu = (MenuActivity) follow(dashboard, MenuActivity.class);
        click(await(menu, MenuFragment.class), entry);
        return follow(menu, target);
    }

    /** Swipes the dashboard to the home's card, once the homes show. */
    public static void swipeTo(FragmentActivity dashboard, int homeId) throws InterruptedException {
        ViewPager pager = dashboard.findViewById(R.id.fragment_main_vp);
        HomePagerAdapter homes = (HomePagerAdapter) pager.getAdapter();
        until("the card of home " + homeId, () -> homes.getCount() > 1);
        for (int i = 0; i < homes.getHomeList().size(); i++) {
            if (homes.getHome(i).getId() == homeId) {
                pager.setCurrentItem(i + 1, false);
            }
        }
        settle(300);
    }

    /** The home's card on the dashboard as it shows now. */
    public static DashboardHomeBinding card(FragmentActivity dashboard, int homeId) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeCardFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("extra_home_id") == homeId) {
                return DataBindingUtil.getBinding(fragment.getView());
            }
        }
        throw new AssertionError("no card of home " + homeId);
    }

    /** The list item that shows the text, once the list has it, scrolled to as a user would. */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                settle(50);
                View item = list.getLayoutManager().findViewByPosition(i);
                if (item != null && shows(item, text)) {
                    return item;
                }
            }
            settle(200);
        }
        throw new AssertionError("no row " + text);
    }

    /** Whether the view, or a view inside it, shows the text. */
    public static boolean shows(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * The alert dialog that the screen shows (not one that a screen beneath it shows), once it shows; the screen is saved
     * under the label.
     */
    public AlertDialog alert(Activity screen, String label) throws Exception {
        AlertDialog[] shown = new AlertDialog[1];
        until(label, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                Activity owner = dialog.getOwnerActivity();
                shown[0] = dialog instanceof AlertDialog && dialog.isShowing() && (owner == null || owner == screen)
                        ? (AlertDialog) dialog : shown[0];
            }
            return shown[0] != null;
        });
        save(screen, label);
        return shown[0];
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError(what + ": not within twenty seconds");
        }
    }

    /** Types the text into the field, as the keyboard would: the field has the focus. */
    public static void type(View root, int field, String text) throws InterruptedException {
        TextView view = root.findViewById(field);
        view.requestFocus();
        // Robolectric keeps the activity's focus apart from its views'.
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            shadowOf((Activity) context).setCurrentFocus(view);
        }
        view.setText(text);
        settle(100);
    }

    /** Taps the view; a disabled one can't be tapped. */
    public static void click(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        if (!view.isEnabled()) {
            throw new AssertionError(view.getResources().getResourceEntryName(id) + " is disabled");
        }
        view.performClick();
        settle(100);
    }

    /** Taps the first link in the text view. */
    public static void clickLink(View root, int id) throws InterruptedException {
        TextView view = root.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        settle(100);
    }

    /** The next intent with the action that the app hands to another app, such as the phone's SMS app. */
    public static Intent handedOut(Activity activity, String action) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (Intent intent : sHandedOut) {
                if (action.equals(intent.getAction())) {
                    sHandedOut.remove(intent);
                    return intent;
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                throw new AssertionError("started " + next.getComponent().getShortClassName() + " instead");
            }
            if (next != null) {
                sHandedOut.add(next);
            } else {
                settle(50);
            }
        }
        throw new AssertionError(action + ": not within twenty seconds");
    }

    /** The device reports a location, as its GPS and network do. */
    public static void located(double latitude, double longitude) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        Launcher.settle(300);
    }

    /** The points of the track that the screen drew on its map, the fragment of that id (the Maps stand-in keeps the map's shapes). */
    @SuppressWarnings("unchecked")
    public static List<LatLng> track(Activity screen, int mapId) {
        List<LatLng> points = new ArrayList<>();
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(mapId);
        fragment.getMapAsync(map -> {
            for (Object shape : (List<?>) field(map, "mShapes")) {
                if (shape instanceof Polyline) {
                    points.addAll((List<LatLng>) field(field(shape, "mOptions"), "mPoints"));
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return points;
    }

    public static Object field(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Activity start(Intent intent, Activity starter) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity top = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ? clearTop(type, intent) : singleTop(type, intent);
        if (top != null) {
            return top;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        sAlive.put(controller, starter);
        Activity activity = controller.get();
        settle(500);
        System.out.println("[start] " + mName + ": " + type.getSimpleName());
        save(activity, type.getSimpleName());
        return activity;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP, as Android does it: the activities above the running one of the type finish, and with
     * FLAG_ACTIVITY_SINGLE_TOP that one gets the intent; without it, it finishes too and a new one starts.
     */
    private Activity clearTop(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            if (found != null) {
                alive.get().finish();
            } else if (type.isInstance(alive.get()) && !alive.get().isFinishing()) {
                found = alive;
            }
        }
        if (found == null || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            if (found != null) {
                found.get().finish();
            }
            return null;
        }
        settle(100);
        return again(found, intent);
    }

    /** An activity on top that is launched with FLAG_ACTIVITY_SINGLE_TOP gets the intent, as Android does. */
    private Activity singleTop(Class<? extends Activity> type, Intent intent) throws Exception {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            top = alive.get().isFinishing() ? top : alive;
        }
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        return top != null && type.isInstance(top.get()) && singleTop ? again(top, intent) : null;
    }

    private Activity again(ActivityController<? extends Activity> found, Intent intent) throws Exception {
        found.newIntent(intent);
        settle(500);
        System.out.println("[start] " + mName + ": " + found.get().getClass().getSimpleName() + " (again)");
        save(found.get(), found.get().getClass().getSimpleName());
        return found.get();
    }

    private static void destroyFinished() {
        for (Map.Entry<ActivityController<? extends Activity>, Activity> alive : new ArrayList<>(sAlive.entrySet())) {
            Activity activity = alive.getKey().get();
            if (activity.isFinishing()) {
                sAlive.remove(alive.getKey());
                alive.getKey().pause().stop().destroy();
                if (alive.getValue() != null && !alive.getValue().isDestroyed()) {
                    shadowOf(alive.getValue()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                    toFront(alive.getValue());
                }
            }
        }
    }

    /** The screen that a finished one was started from shows again, if it is on top now: Android resumes it. */
    private static void toFront(Activity starter) {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> alive : sAlive.keySet()) {
            top = alive.get().isFinishing() ? top : alive;
        }
        if (top != null && top.get() == starter) {
            top.pause().resume();
        }
    }

    private static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next != null) {
                sHandedOut.add(next);
            }
            settle(50);
        }
        return null;
    }

    /** Draws the window as it shows now into a PNG. */
    public void save(Activity activity, String label) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String file = mName + "-" + (++mShown) + "-" + label + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
