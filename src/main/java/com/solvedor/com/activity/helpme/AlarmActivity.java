/*
 * Full-screen alarm screen that drives HelpMeService. Commands go to the service as startService
 * intents, and updates come back through a bound Messenger: timer ticks, alarm started, alarm
 * stopped and timer stopped. When the alarm starts, the map is shown and location updates switch
 * to high accuracy. A swipe on the slide text opens the PIN dialog, and a valid PIN sends the stop
 * command. The service's stop message triggers a server cancel request, whose reply restores
 * location settings, texts each trustee and closes the screen.
 */
package com.solvedor.com.activity.helpme;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.DisableAlarmPinCodeDialog;
import com.solvedor.com.handler.LocationHandler;
import com.solvedor.com.handler.UpdateLocationListener;
import com.solvedor.com.helper.BuildConfigHelper;
import com.solvedor.com.helper.GestureDetectorHelper;
import com.solvedor.com.helper.GradientTextUtils;
import com.solvedor.com.helper.LocationHelper;
import com.solvedor.com.helper.MapHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.helper.SmsHelper;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.User;
import com.solvedor.com.service.HelpMeService;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HelpMeAlarmWebHelper;
import com.solvedor.com.service.retrofit.response.CancelAlarmResponse;
import com.solvedor.com.view.wrapper.MapFragmentWrapper;

import java.util.Arrays;

public class AlarmActivity extends BaseAppCompatActivity implements GestureDetectorHelper.AlarmGestureDetectorListener, DisableAlarmPinCodeDialog.AlarmPinCodeDialogListener, View.OnTouchListener, UpdateLocationListener {
    private static final String TAG = AlarmActivity.class.getSimpleName();
    /**
     * True when the intent asked to start the alarm at once; it also decides whether cancelling
     * opens DashboardActivity.
     */
    private boolean mStartMode;
    private TextView mTextViewTimer;
    private TextView mTextViewMessage;
    private TextView mTextViewSlide;
    private MapFragmentWrapper mMapFragment;

    private DisableAlarmPinCodeDialog mDisableAlarmPinCodeDialog;

    private GestureDetectorHelper mGestureDetector;
    private MapHelper mMapHelper;
    private LocationHelper mLocationHelper;

    private Messenger mHelpMeAlarmService;
    private boolean mIsBound;

    // Messages sent back by HelpMeService
    private final Handler mHelpMeAlarmHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the view updates here happen on the UI thread; the
            // MSG_UPDATE_TIMER arg1 is shown as is, and unknown codes are ignored.
            switch (msg.what) {
                case HelpMeService.MSG_UPDATE_TIMER:
                    String time = String.valueOf(msg.arg1);
                    mTextViewTimer.setText(time);
                    break;
                case HelpMeService.MSG_ALARM_STARTED:
                    onAlarmStarted();
                    break;
                case HelpMeService.MSG_ALARM_STOPPED:
                    onAlarmStopped();
                    break;
                case HelpMeService.MSG_TIMER_STOPPED:
                    onTimerStopped();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set as replyTo on every message to the service, so its replies land in mHelpMeAlarmHandler.
     */
    private final Messenger mMessenger = new Messenger(mHelpMeAlarmHandler);

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registration has to wait for this callback; until then mHelpMeAlarmService is null
            // and sendMessageToService drops messages.
            mHelpMeAlarmService = new Messenger(service);
            // register this client with the service
            sendMessageToService(Message.obtain(null, HelpMeService.CMD_ADD_LISTENER));
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference turns later sends into no-ops.
            mHelpMeAlarmService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // The binding only carries updates back to this screen; the commands themselves go out
        // through startService below.
        doBindService();

        if (BuildConfigHelper.isFlavorGet()) {
            GradientTextUtils.drawGradient(this, R.id.activity_alarm_safe_logo);
        } else {
            findViewById(R.id.activity_alarm_safe_logo).setVisibility(View.GONE);
        }

        mStartMode = getIntent().getBooleanExtra("extra_alarm_start_mode", false);
        mTextViewTimer = findViewById(R.id.activity_alarm_tv_timer);
        mTextViewMessage = findViewById(R.id.activity_alarm_tv_message);
        mTextViewSlide = findViewById(R.id.activity_alarm_tv_slide);
        mMapFragment = (MapFragmentWrapper) getSupportFragmentManager().findFragmentById(R.id.activity_alarm_fr_map);
        // The map stays hidden until showMap, so the screen first shows only the timer and
        // message.
        mMapFragment.getView().setVisibility(View.GONE);
        mGestureDetector = new GestureDetectorHelper(this, this);
        mMapHelper = new MapHelper(mMapFragment, null);
        mMapHelper.setShowAccuracyCircle(false);
        mDisableAlarmPinCodeDialog = new DisableAlarmPinCodeDialog(this, this);
        mLocationHelper = new LocationHelper(this, null);
        // Paired with the unbind in onPause; onResume binds again.
        mLocationHelper.doBindService();
        mTextViewSlide.setOnTouchListener(this);
        Log.d(TAG, "Start mode = " + mStartMode);

        // Start mode sends CMD_START_ALARM to start the alarm at once. Otherwise CMD_START_TIMER
        // starts the timer first.
        if (mStartMode)
            startAlarm();
        else
            startAlarmTimer();

        // This action opens the PIN dialog right away, here at creation and in onNewIntent when
        // the activity already exists.
        if ("com.solvedor.com.constants.Constants.IntentAction.stop_alarm".equals(getIntent().getAction()))
            mDisableAlarmPinCodeDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("com.solvedor.com.constants.Constants.IntentAction.stop_alarm".equals(intent.getAction()))
            mDisableAlarmPinCodeDialog.show();
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        // alarm canceled response
        if (requestCode == WebServiceConstants.KEY_ON_CANCEL_ALARM) {
            dismissProgressDialog();
            UserDao userDao = new UserDao(this);
            User user = userDao.getCurrent();
            // Normal accuracy and the 300000 interval are restored only when there is no current
            // user or it has no follow-me id; otherwise the alarm's location settings are left in
            // place.
            if (user == null || user.getFollowMeId() == null) {
                mLocationHelper.offHighAccuracy();
                mLocationHelper.setForceUpdateInterval(300000L);
            }
            setResult(RESULT_OK);
            // In start mode, DashboardActivity is started with FLAG_ACTIVITY_CLEAR_TOP before this
            // screen finishes.
            if (mStartMode)
                navigateToMainActivity();
            CancelAlarmResponse alarmResponse = (CancelAlarmResponse) data.get("extra_response");
            // Each trustee listed in the server's cancel response gets a cancel SMS.
            SmsHelper.getInstance().sendCancelAlarmSms(this, Arrays.asList(alarmResponse.getTrustees()));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the alarm layout whenever the stored setting says the alarm is on, so it does
        // not rely on MSG_ALARM_STARTED arriving while this screen was visible.
        if (SettingsStorageHelper.isAlarmEnabled()) {
            dismissProgressDialog();
            showMap();
        }
        mLocationHelper.doBindService();
        LocationHandler.getInstance(this).setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause means the swipe must be repeated after returning.
        mDisableAlarmPinCodeDialog.dismiss();
        mLocationHelper.doUnbindService();
        LocationHandler.getInstance(this).setListener(null);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super sends CMD_REMOVE_LISTENER while the service messenger is still
        // held.
        doUnbindService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Override this method to disable it
    }

    @Override
    public void onSwipe() {
        mDisableAlarmPinCodeDialog.show();
    }

    @Override
    public void onValidPinCode() {
        cancelAlarm();
    }

    @Override
    public void onInvalidPinCode() {
        Toast.makeText(SftyApplication.getAppContext(), mLocalizedStrings.getMessage("should_right_passCode"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector's return value tells the view whether the touch was consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * The three command helpers differ only in the constant put under
     * "extra_help_me_service_command".
     */
    private void startAlarmTimer() {
        Intent service = new Intent(this, HelpMeService.class);
        service.putExtra("extra_help_me_service_command", HelpMeService.CMD_START_TIMER);
        startService(service);
    }

    private void startAlarm() {
        Intent service = new Intent(this, HelpMeService.class);
        service.putExtra("extra_help_me_service_command", HelpMeService.CMD_START_ALARM);
        startService(service);
    }

    private void cancelAlarm() {
        Intent service = new Intent(this, HelpMeService.class);
        service.putExtra("extra_help_me_service_command", HelpMeService.CMD_STOP_ALARM);
        startService(service);
    }

    private void onAlarmStarted() {
        // While the alarm runs, location uses high accuracy and a 5000 interval; onResponse
        // restores 300000 after cancelling.
        mLocationHelper.onHighAccuracy();
        mLocationHelper.setForceUpdateInterval(5000L);
        dismissProgressDialog();
        showMap();
    }

    private void onTimerStopped() {
        // Closes the screen without setting a result.
        finish();
    }

    private void onAlarmStopped() {
        UserDao userDao = new UserDao(this);
        User user = userDao.getCurrent();
        // The stop request needs the current user's alarm id, so nothing is sent without a current
        // user.
        if (user != null) {
            // The progress dialog is dismissed in onResponse once the cancel reply arrives.
            showProgressDialog();
            HelpMeAlarmWebHelper.stopAlarm(user.getAlarmId());
        }
    }

    private void showMap() {
        mTextViewTimer.setVisibility(View.GONE);
        mTextViewMessage.setText(mLocalizedStrings.getMessage("sfty_ntwork_contacted"));

        // The map is shown only when the fragment has a view; otherwise only the texts change.
        if (mMapFragment != null && mMapFragment.getView() != null) {
            mMapFragment.getView().setVisibility(View.VISIBLE);
            setAvatarOnMap();
            // Draws a first position right away from the last known location, or at 0,0 when there
            // is none, before real updates arrive through onLocationUpdated.
            LatLng latLng = SftyApplication.fetchLastLocation();
            Location location = new Location();
            location.setLatitude(latLng == null ? 0 : latLng.latitude);
            location.setLongitude(latLng == null ? 0 : latLng.longitude);
            location.setAccuracy(0f);

            onLocationUpdated(location);
        }
    }

    private void clearAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onLocationUpdated(Location location) {
        Log.d(TAG, "onLocationUpdated: " + location);
        // Each update redraws the avatar and moves the camera there; LocationHandler calls this
        // while the activity is its listener, from onResume to onPause, and showMap calls it once.
        mMapHelper.drawMyLocationAvatar(location.getCoordinates(), location.getAccuracy());
        mMapHelper.animateCameraToCurrentLocation(location.getCoordinates());
    }

    private void navigateToMainActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setAvatarOnMap() {
        UserDao userDao = new UserDao(this);
        User current = userDao.getCurrent();
        mMapHelper.setUserData(current);
    }

    private void doBindService() {
        bindService(new Intent(this, HelpMeService.class), mConnection, BIND_AUTO_CREATE);
        // Marked bound as soon as binding is requested rather than on connection, so
        // doUnbindService unbinds exactly once.
        mIsBound = true;
    }

    private void doUnbindService() {
        if (mIsBound) {
            // unregister this client from the service
            sendMessageToService(Message.obtain(null, HelpMeService.CMD_REMOVE_LISTENER));
            unbindService(mConnection);
            mIsBound = false;
            mHelpMeAlarmService = null;
        }
    }

    private void sendMessageToService(Message msg) {
        if (mHelpMeAlarmService != null) {
            try {
                // Every outgoing message carries the reply messenger; a RemoteException is only
                // printed.
                msg.replyTo = mMessenger;
                mHelpMeAlarmService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
