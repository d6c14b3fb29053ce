package com.solvedor.com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.linkup.LinkUpConnectionService;
import com.solvedor.com.service.FollowMeService;
import com.solvedor.com.service.HelpMeService;
import com.solvedor.com.service.MediaService;
import com.solvedor.com.service.PhotoService;
import com.solvedor.com.service.SavePhotoService;
import com.solvedor.com.service.faye.FayeService;
import com.solvedor.com.service.location.LocationService;
import com.solvedor.com.start.Launcher;
import com.solvedor.com.storage.repositories.DevicesRepository;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;
import com.solvedor.com.storage.repositories.HomeUsersRepository;
import com.solvedor.com.storage.repositories.HomesRepository;
import com.solvedor.com.storage.repositories.MdusRepository;
import com.solvedor.com.tutorial.TutorialDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.backend.Backend;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a test against the backend stand-in as its data starts, and lets the next test open its own database: the
 * OrmLite helper and the token helper are process-wide, while Robolectric gives every test new
 * data and settings.
 */
public class AppRule extends ExternalResource {

    private static final Map<String, Service> sServices = new HashMap<>();
    /** The services that the app's first start of each creates: the socket's, and those a test asks for. */
    private static final Map<String, Class<? extends Service>> sCreatedAtStart =
            new HashMap<>(Collections.singletonMap(FayeService.class.getName(), FayeService.class));

    @Override
    protected void before() throws Throwable {
        sServices.clear();
        // Android creates the manifest's content providers as the app starts; Robolectric leaves it to the test. The file
        // provider's folders are those of this test's app, not of the one that the provider's cache remembers.
        Application app = RuntimeEnvironment.getApplication();
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // Android hands a bound service's binder to whoever binds it; Robolectric has to be given it.
        for (Class<? extends Service> type : Arrays.asList(FollowMeService.class, HelpMeService.class, LocationService.class,
                MediaService.class, SavePhotoService.class, TutorialDownloadService.class, LinkUpConnectionService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            sServices.put(type.getName(), service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        // Robolectric's MediaPlayer plays a sound that it is told the length of: each of the app's sounds lasts a second.
        for (int sound : new int[]{R.raw.push_sound, R.raw.alarm_clock_01, R.raw.emergency_alert}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Backend.start();
        post("/standin/reset", "{}");
        // The process ends with each test, and its EventBus goes with it: the activities still registered, the sticky
        // events, and the delivery to the main thread that Robolectric's main looper dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // So do the handler that sends the device's locations, with its hold on the database of the earlier test, and the
        // photo service, with its hold on the earlier test's folders.
        for (Class<?> type : Arrays.asList(LocationHandler.class, PhotoService.class)) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Override
    protected void after() {
        Launcher.end();
        OpenHelperManager.setHelper(null);
        AuthTokenHelper.getInstance().clearAuthToken();
        AppConfigHelper.deleteAppConfig();
        // The process ends with the test, and its socket closes with it, as do the other services created at their start.
        for (String name : sCreatedAtStart.keySet()) {
            if (sServices.containsKey(name)) {
                sServices.get(name).onDestroy();
            }
        }
        sCreatedAtStart.keySet().retainAll(Collections.singleton(FayeService.class.getName()));
        // The repositories keep the user's homes, devices and sessions process-wide, as a log-out clears them.
        DevicesRepository.terminate();
        FollowMeSessionsRepository.terminate();
        HomesRepository.terminate();
        HomeUsersRepository.terminate();
        MdusRepository.terminate();
        // So does the process's lifecycle, which the manifest's ProcessLifecycleOwnerInitializer sets up as it starts.
        try {
            Object process = ProcessLifecycleOwner.get();
            for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent", "mRegistry"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(process, name.endsWith("Counter") ? (Object) 0
                        : name.endsWith("Sent") ? (Object) true : new LifecycleRegistry((LifecycleOwner) process));
            }
            Field dispatcher = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            dispatcher.setAccessible(true);
            ((AtomicBoolean) dispatcher.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // What the screens still had to draw is drawn now, while the app still runs, and not at the next test's start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Android runs each service that the app starts; Robolectric only notes the start, so the services above, and the
     * socket's FayeService (created at its first start), get it here.
     */
    /** The app's starts of the service also create it (as Android does at its first start), in this test. */
    public static void createAtStart(Class<? extends Service> type) {
        sCreatedAtStart.put(type.getName(), type);
    }

    /** The service ended and created again, as Android restarts a sticky service that it had to stop. */
    public static void restart(Class<? extends Service> type) {
        sServices.remove(type.getName()).onDestroy();
        sServices.put(type.getName(), Robolectric.buildService(type).create().get());
    }

    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (sCreatedAtStart.containsKey(name) && !sServices.containsKey(name)) {
                sServices.put(name, Robolectric.buildService(sCreatedAtStart.get(name), intent).create().get());
            }
            Service service = sServices.get(name);
            if (service != null && !ShadowBindingInstrumentation.sBindIntents.remove(intent)) {
                service.onStartCommand(intent, 0, 0);
            }
        }
    }

    /** The running service of the type, as the app started it. */
    public static <T extends Service> T service(Class<T> type) {
        return type.cast(sServices.get(type.getName()));
    }

    /** Posts a JSON body to the backend stand-in and returns its answer. */
    public static String post(String path, String json) throws IOException {
        return post(path, json, null);
    }

    /** Posts as the user whose token it is, as the user's other phone would. */
    public static String post(String path, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            connection.setRequestProperty("X-Auth-Token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Gets what the backend stand-in answers to a GET, as the user whose token it is. */
    public static String get(String path, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.BASE_URL + path).openConnection();
        connection.setRequestProperty("X-Auth-Token", token);
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Asks the backend stand-in's own means (/standin/<path>) about the phone; returns the answer's result. */
    public static JsonElement standin(String path, String phone) throws IOException {
        return new JsonParser().parse(post("/standin/" + path, "{\"phone\":\"" + phone + "\"}")).getAsJsonObject().get("result");
    }

    /** Runs the main looper until the sticky event arrives, for at most twenty seconds. */
    public static <T> T awaitSticky(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 400 && EventBus.getDefault().getStickyEvent(type) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        T event = EventBus.getDefault().getStickyEvent(type);
        assertNotNull(type.getSimpleName() + " was not posted", event);
        return event;
    }
}
