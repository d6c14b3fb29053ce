/*
 * Every five minutes, this service reads the battery charge as a fraction and stores it in the
 * application. It then picks a location update rate from the app config for that charge level. A
 * Timer created in onCreate runs BatteryTimerTask, which calls updateLocationInterval, and
 * onDestroy cancels it. When the chosen rate's interval differs from the one the application has
 * stored, and the app is in the foreground, it starts LocationService with the new interval and a
 * priority. The priority depends on whether the current user has a follow-me or alarm id.
 */
package com.solvedor.com.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.LocationRate;
import com.solvedor.com.models.User;
import com.solvedor.com.service.location.LocationService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BatteryService extends Service {

	private static final String TAG = BatteryService.class.getSimpleName();

	/**
	 * Period between checks in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final long NOTIFY_INTERVAL = 5 * 60 * 1000; // 5 minute
	/**
	 * Runs BatteryTimerTask on the Timer's own background thread, so updateLocationInterval never
	 * runs on the main thread.
	 */
	protected Timer mTimer;
	protected IntentFilter mBatteryInfoIntentFilter;
	protected UserDao mUserDao;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");

		if (mTimer != null) {
			mTimer.cancel();
		} else {
			// recreate new
			mTimer = new Timer();
		}
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so getBatteryLevel can read the last
		// battery intent by registering a null receiver with this filter.
		mBatteryInfoIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

		mUserDao = new UserDao(this);
		// schedule task
		mTimer.scheduleAtFixedRate(new BatteryTimerTask(), 0, NOTIFY_INTERVAL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override   public IBinder onBind(Intent intent) {
		return null;
	}

	@Override   public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts the schedule.
		return START_STICKY;
	}

	protected class BatteryTimerTask extends TimerTask {

		@Override
		public void run() {
			updateLocationInterval();
		}
	}

	protected void updateLocationInterval() {
		AppConfig appConfig = AppConfigHelper.fetchAppConfig();
		final User user = mUserDao.getCurrent();
		// Both the config and a current user are required; an unauthorized session stops the
		// update before any rate is read.
		if (appConfig != null && user != null) {
			if (!AuthTokenHelper.getInstance().isAuthorized()) {
				Log.w(TAG, "Not authorized");
				return;
			}

			Integer followMeId = user.getFollowMeId();
			Integer alarmId = user.getAlarmId();

			List<LocationRate> rates = appConfig.getLocationRates();

			if (rates != null && !rates.isEmpty()) {
				float batteryLevel = getBatteryLevel();
				SftyApplication.saveBatteryLevel(batteryLevel);
				for (LocationRate rate : rates) {
					// Rates are scanned in list order and the first whose threshold is at or above
					// the current fraction wins; break stops the scan even when no intent is sent.
					// Example: at level 0.3 with thresholds 0.2, 0.5, 1.0, the 0.2 entry fails and
					// the 0.5 entry applies.
					if (batteryLevel <= rate.getBatteryLevel()) {
						// The rate interval is multiplied by 1000 before comparing with the stored
						// interval, so LocationService is restarted only when the value actually
						// changes.
						if (rate.getUpdateInterval() * 1000 != SftyApplication
								.fetchUpdateInterval()) {
							Intent intent = new Intent(getApplicationContext(),
									LocationService.class);
							intent.putExtra("extra_location_interval",
									rate.getUpdateInterval() * 1000);
							// Balanced power accuracy applies only when both ids are null; either
							// a follow-me or an alarm id selects high accuracy.
							intent.putExtra("extra_location_priority",
									followMeId == null && alarmId == null
											? LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY : LocationRequest.PRIORITY_HIGH_ACCURACY
							);
							if (SftyApplication.isApplicationForeground()) {
								startService(intent);
							}
						}
						break;
					}
				}
			}
		} else {
			Log.w(TAG, "App config or User is null");
		}
	}

	/**
	 * Returns level divided by scale, e.g. 45 / 100 = 0.45; returns 0 when no battery intent is
	 * available or either extra is missing.
	 */
	protected float getBatteryLevel() {
		Intent batteryIntent = SftyApplication.getAppContext()
				.registerReceiver(null, mBatteryInfoIntentFilter);

		if (batteryIntent == null) {
			return 0;
		}

		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {
			Log.e(TAG, "Battery has wrong level");
			return 0;
		}

		return ((float) level / (float) scale);
	}
}
