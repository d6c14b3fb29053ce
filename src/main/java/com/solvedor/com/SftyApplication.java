/*
 * Serves as the process-wide Application object. onCreate stores the instance in a static field,
 * records screen size, density and status-bar height, and configures the image loader, database
 * helper, fonts and notification channels. Most other members are static and reach Android through
 * getInstance(), so they depend on onCreate having run first. ProcessLifecycleOwner callbacks
 * update the foreground and visibility flags. The analytics user id lives in an AtomicInteger that
 * is mirrored in com.sfty.preferences, and a change of user replaces the registration tracker in
 * the shared analytics list.
 */
package com.solvedor.com;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.solvedor.com.analytics.EventAnalytics;
import com.solvedor.com.analytics.GoogleSftyAnalytics;
import com.solvedor.com.analytics.RegistrationGoogleSftyAnalytics;
import com.solvedor.com.analytics.event.AnalyticsUserChangedEvent;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.helper.BuildConfigHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class SftyApplication extends MultiDexApplication implements LifecycleObserver {

  public static final String NOTIFICATIONS_CHANNEL_ID = "com.solvedor.com.notifications";
  public static final String FOLLOW_ME_CHANNEL_ID = "com.solvedor.com.follow_me";

  /**
   * Set in onCreate; every static accessor reaches Android through this field via getInstance().
   */
  private static SftyApplication sInstance;
  private static boolean isConnected;
  /**
   * Screen metrics stay at 0 until onCreate fills them; before that, getDeviceWidthDp() computes 0
   * / 0.0f, which is NaN, and the int cast turns it into 0.
   */
  private static float deviceScreenDensity = 0.0f;
  private static int deviceScreenWidth = 0;
  private static int deviceScreenHeight = 0;
  private static int statusBarHeight;
  /**
   * applicationVisible follows ON_RESUME/ON_PAUSE and applicationForeground follows
   * ON_START/ON_STOP for the whole process, as delivered to the observer methods below.
   */
  private static boolean applicationVisible;
  private static boolean applicationForeground;

  /**
   * Loaded lazily by getAnalyticsUserId(); 0 means no logged-in user, and the same AtomicInteger
   * object is handed to each RegistrationGoogleSftyAnalytics.
   */
  private AtomicInteger analyticsUserId;

  /**
   * Built on first use by getAnalytics(); index 0 holds the general tracker and index 1 the
   * registration tracker, and replaceGoogleRegistrationAnalytics() relies on that position.
   */
  private static List<EventAnalytics> sAnalytics;

  private static DisplayImageOptions displayImageOptions;

  private static final int AVAILABLE_MEMORY_PERCENT = 13;
  private static final int MEMORY_CACHE_SIZE_BYTES = 10 * 1024 * 1024; // 10 mb
  private static final int DISC_CACHE_SIZE_BYTES = 20 * 1024 * 1024; // 20 mb
  private static final int MAX_FILE_COUNT = 100;

  @Override
  public void onCreate() {
    super.onCreate();
    // Registers this object so that its @OnLifecycleEvent methods receive process-level start,
    // resume, pause and stop events.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    // Must come before initImageLoader(), which calls getAppContext() and so getInstance(); if
    // sInstance were still null there, getInstance() would construct a separate SftyApplication.
    sInstance = this;
    Fabric.with(this, new Crashlytics());

    registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());

    WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point size = new Point();
    // getSize reports pixels; for example, a screen 1080 px wide with density 3.0 gives
    // getDeviceWidthDp() = 360.
    display.getSize(size);

    deviceScreenWidth = size.x;
    deviceScreenHeight = size.y;

    deviceScreenDensity = getResources().getDisplayMetrics().density;

    // getIdentifier returns 0 when the platform dimension is absent, and statusBarHeight then
    // stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }

    initImageLoader();

    System.setProperty("com.j256.ormlite.logger.level", "ERROR");

    // init database manager
    new DatabaseManager().getHelper();

    // The default font is installed only for flavors other than Sfty.
    if (!BuildConfigHelper.isFlavorSfty()) {
      // init Calligraphy adapter
      CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
              .setDefaultFontPath("Metric-Light.ttf")
              .setFontAttrId(R.attr.fontPath)
              .build());
    }

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // Notification channels exist only from Android O (API 26), which matches the @TargetApi on
    // createNotificationChannel().
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppStarted() {
    applicationForeground = true;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onAppResumed() {
    applicationVisible = true;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onAppPaused() {
    applicationVisible = false;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppStopped() {
    applicationForeground = false;
  }

  @TargetApi(26)
  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Both channels are skipped when the service is unavailable; when this runs on every launch,
    // Android keeps the user's settings for a channel id that already exists.
    if (notificationManager != null) {
      String channelName = getString(R.string.channel_name);
      int lightColor = getResources().getInteger(R.integer.notification_light_color);

      NotificationChannel mChannel = new NotificationChannel(NOTIFICATIONS_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
      mChannel.enableLights(true);
      mChannel.setLightColor(lightColor);
      mChannel.enableVibration(true);
      mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
      mChannel.setShowBadge(true);

      notificationManager.createNotificationChannel(mChannel);

      String followMeChannelName = getString(R.string.follow_me_channel_name);
      // The follow-me channel has low importance, with sound, lights, vibration and badge all
      // turned off.
      NotificationChannel followMeChannel = new NotificationChannel(FOLLOW_ME_CHANNEL_ID, followMeChannelName, NotificationManager.IMPORTANCE_LOW);
      followMeChannel.enableLights(false);
      followMeChannel.enableVibration(false);
      followMeChannel.setShowBadge(false);
      followMeChannel.setSound(null, null);

      notificationManager.createNotificationChannel(followMeChannel);
    }
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    new DatabaseManager().releaseHelper();
  }

  public static SftyApplication getInstance() {
    // Returns the object stored by onCreate; it constructs a new one only when none exists yet.
    if (null == sInstance) {
      sInstance = new SftyApplication();
    }
    return sInstance;
  }

  public static List<EventAnalytics> getAnalytics() {
    // Built once; the registration tracker receives the shared user-id AtomicInteger itself, not a
    // copy of its current value.
    if (sAnalytics == null) {
      GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(SftyApplication.getAppContext());
      sAnalytics = new ArrayList<>();
      sAnalytics.add(new GoogleSftyAnalytics(googleAnalytics, R.xml.ga_tracker));
      sAnalytics.add(new RegistrationGoogleSftyAnalytics(googleAnalytics, getAnalyticsUserId(), R.xml.ga_registration_tracker));
    }
    return sAnalytics;
  }

  public static void setAnalyticsUserId(int userId) {
    // 0 is the no-user value, so it goes to clearAnalyticsUserId().
    if (userId == 0) {
      clearAnalyticsUserId();
      return;
    }
    // Example with a stored id of 0: setAnalyticsUserId(42) swaps 0 for 42, fires no event and
    // persists 42; a later call with 57 gets 42 back, so both trackers receive
    // AnalyticsUserChangedEvent(57), the registration tracker is replaced and 57 is persisted; a
    // repeat call with 57 does nothing.
    if (userId != getAnalyticsUserId().get()) {
      int previousUserId = getAnalyticsUserId().getAndSet(userId);
      if (previousUserId != 0) {
        // trigger user change only if user was logged-in before
        AnalyticsUserChangedEvent event = new AnalyticsUserChangedEvent(userId);
        // The event goes out before the replacement below, so the outgoing registration tracker
        // still receives it.
        for (EventAnalytics analytics : getAnalytics()) {
          analytics.onEvent(event);
        }
        replaceGoogleRegistrationAnalytics();
      }

      // Persisting the id lets getAnalyticsUserId() restore it after the process restarts.
      getSharedPrefs().edit().putInt("sfty.property.analytics_user_id", userId).apply();
    }
  }

  public static void clearAnalyticsUserId() {
    // When no user was set, nothing is replaced or written, so repeated clears do nothing.
    int previousUserId = getAnalyticsUserId().getAndSet(0);
    if (previousUserId != 0) {
      replaceGoogleRegistrationAnalytics();
      getSharedPrefs().edit().putInt("sfty.property.analytics_user_id", 0).apply();
    }
  }

  /**
   * Builds sAnalytics through getAnalytics() when it does not exist yet.
   */
  private static void replaceGoogleRegistrationAnalytics() {
    // Index 1 is the slot that getAnalytics() fills with the registration tracker; the new
    // instance receives the same AtomicInteger, which by now already holds the new id.
    getAnalytics().set(1, new RegistrationGoogleSftyAnalytics(GoogleAnalytics.getInstance(SftyApplication.getAppContext()), getAnalyticsUserId(), R.xml.ga_registration_tracker));
  }

  private static AtomicInteger getAnalyticsUserId() {
    // Reads the same key in com.sfty.preferences that setAnalyticsUserId() and
    // clearAnalyticsUserId() write, and defaults to 0 when the key is absent.
    if (getInstance().analyticsUserId == null) {
      getInstance().analyticsUserId = new AtomicInteger(getSharedPrefs().getInt("sfty.property.analytics_user_id", 0));
    }
    return getInstance().analyticsUserId;
  }

  public static Context getAppContext() {
    return getInstance().getApplicationContext();
  }

  public static Resources getAppResources() {
    return getAppContext().getResources();
  }

  public static SharedPreferences getAppSharedPreferences(String name) {
    return getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static float getDeviceDensity() {
    return deviceScreenDensity;
  }

  public static int getDeviceWidth() {
    return deviceScreenWidth;
  }

  public static int getDeviceWidthDp() {
    // The cast truncates: 1080 px at density 2.625 gives 411.4, which is returned as 411.
    return (int) (deviceScreenWidth / deviceScreenDensity);
  }

  public static int getDeviceHeight() {
    return deviceScreenHeight;
  }

  public static String getResString(int resId) {
    return getAppResources().getString(resId);
  }

  public static String getResString(int resId, Object... formatArgs) {
    return getAppResources().getString(resId, formatArgs);
  }

  public static float getResDimension(int resId) {
    return getAppResources().getDimension(resId);
  }

  public static Drawable getResDrawable(int resId) {
    return getAppResources().getDrawable(resId);
  }

  @SuppressWarnings("deprecation")
  public static int getResColor(int colorResId) {
    return getAppResources().getColor(colorResId);
  }

  public static void saveBatteryLevel(float batteryLevel) {
    // Writes are skipped, and the matching reads below return 0, when no application context is
    // available.
    if (getAppContext() != null) {
      getAppSharedPreferences("com.sfty.preferences").edit().putFloat("sfty.property.battery_level",
              batteryLevel).apply();
    }
  }

  public static float fetchBatteryLevel() {
    return null != getAppContext() ? getAppSharedPreferences("com.sfty.preferences").
        getFloat("sfty.property.battery_level", 0) : 0;
  }

  public static void saveUpdateInterval(long updateInterval) {
    if (getAppContext() != null) {
      getAppSharedPreferences("com.sfty.preferences").edit().putLong("sfty.property.update_interval",
              updateInterval).apply();
    }
  }

  public static long fetchUpdateInterval() {
    return null != getAppContext() ? getAppSharedPreferences("com.sfty.preferences").
        getLong("sfty.property.update_interval", 0) : 0;
  }

  public static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (null != imm) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void saveLastLocation(double latitude, double longitude) {
    // Stored as latitude and longitude joined by '/', for example 52.1/-0.5, which
    // fetchLastLocation() splits back apart.
    String lastLocation = latitude + "/" + longitude;
    if (getAppContext() != null) {
      SharedPreferences prefs = getAppSharedPreferences("com.sfty.preferences");
      prefs.edit().putString("sfty.property.last_location", lastLocation).apply();
    }
  }

  public static LatLng fetchLastLocation() {
    LatLng location = null;
    if (null != getAppContext()) {
      SharedPreferences prefs = getAppSharedPreferences("com.sfty.preferences");
      String lastLocation = prefs.getString("sfty.property.last_location", null);
      if (lastLocation != null) {
        // A value without '/' leaves parts with one element, so parts[1] throws, the catch logs it
        // and null is returned; null is also returned when nothing was saved.
        String[] parts = lastLocation.split("/");
        try {
          double latitude = Double.parseDouble(parts[0]);
          double longitude = Double.parseDouble(parts[1]);
          location = new LatLng(latitude, longitude);
        } catch (Throwable error) { // swallow parsing error
          error.printStackTrace();
        }
      }
    }
    return location;
  }

  public static boolean isDeviceRebooted() {
    // Reads a flag in com.sfty.preferences that no code in this class sets; it defaults to false.
    return getAppSharedPreferences("com.sfty.preferences").getBoolean("sfty.property.is_device_rebooted", false);
  }

  public static void setAppClosed(boolean value) {
    // commit() writes synchronously, so the flag is stored when this method returns, unlike the
    // apply() calls used elsewhere.
    getAppSharedPreferences("com.sfty.preferences").edit().putBoolean("sfty.property.is_app_closed", value).commit();
  }

  public static boolean isAppClosed() {
    return getAppSharedPreferences("com.sfty.preferences").getBoolean("sfty.property.is_app_closed", false);
  }

  /**
   * @return true if the process list is unavailable or this app's process runs at service importance.
   */
  public static boolean isProcessClosed(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

    if (activityManager == null) {
      return true;
    }

    ArrayList<ActivityManager.RunningAppProcessInfo> procInfos =
        (ArrayList<ActivityManager.RunningAppProcessInfo>) activityManager.getRunningAppProcesses();
    if (procInfos == null) {
      return true;
    }

    final String packName = context.getPackageName();
    // Checks only the process whose name equals the package name, so processes with other names
    // are ignored; if nothing matches, the result is false.
    for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
      if (processInfo.processName.equals(packName)
          && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
        return true;
      }
    }
    return false;
  }

  public static boolean isApplicationVisible() {
    return applicationVisible;
  }

  public static boolean isApplicationForeground() {
    return applicationForeground;
  }

  public static float getPxFromDp(float dp) {
    DisplayMetrics metrics = getAppResources().getDisplayMetrics();
    // For example, 16 dp at density 2.0 gives 32.0 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }

  private void initImageLoader() {
    // This configuration tuning is custom. You can tune every option, you may tune some of them,
    // or you can create default configuration by
    // ImageLoaderConfiguration.createDefault(this);
    // method.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getAppContext())
        .memoryCache(new LruMemoryCache(MEMORY_CACHE_SIZE_BYTES)).memoryCacheSize(MEMORY_CACHE_SIZE_BYTES)
        .memoryCacheSizePercentage(AVAILABLE_MEMORY_PERCENT).diskCacheSize(DISC_CACHE_SIZE_BYTES).diskCacheFileCount(MAX_FILE_COUNT).build();

    ImageLoader.getInstance().init(config);

    // Turns off the image loader library's own logging.
    L.writeLogs(false);
  }

  public static SharedPreferences getSharedPrefs() {
    return getAppSharedPreferences("com.sfty.preferences");
  }

  public static SharedPreferences getSharedPrefsLinkup() {
    return getAppSharedPreferences("com.sfty.preferences.linkup");
  }

  public static Locale getCurrentLocale() {
    // Above M means API 24 and later, where the configuration holds a LocaleList; the first entry
    // is the user's top preference.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      return getAppResources().getConfiguration().getLocales().get(0);
    } else {
      //noinspection deprecation
      return getAppResources().getConfiguration().locale;
    }
  }

  public static void clearSharedPrefsLinkup() {
    // Clears only the linkup file and leaves com.sfty.preferences untouched.
    getAppSharedPreferences("com.sfty.preferences.linkup").edit().clear().apply();
  }

  public static DisplayImageOptions getDefaultUserDisplayImageOptions() {
    // Built once and shared; one placeholder drawable is shown while loading, for an empty URI and
    // on failure, and the view is reset before each load.
    if (displayImageOptions == null) {
      final Drawable dummyDrawable = getResDrawable(R.drawable.user_pic_empty);
      displayImageOptions = new DisplayImageOptions.Builder()
          .showImageForEmptyUri(dummyDrawable)
          .showImageOnFail(dummyDrawable)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .showImageOnLoading(dummyDrawable)
          .resetViewBeforeLoading(true)
          .build();
    }
    return displayImageOptions;
  }

  public static int getStatusBarHeight() {
    return statusBarHeight;
  }

  public static boolean isConnected() {
    return isConnected;
  }

  public static boolean setConnected(boolean connected) {
    // The value returned is the state after the update, which always equals the argument.
    if (isConnected != connected) {
      isConnected = connected;
    }

    return isConnected;
  }

  private DisplayImageOptions initDisplayImageOptions() {
    return null;
  }
}
