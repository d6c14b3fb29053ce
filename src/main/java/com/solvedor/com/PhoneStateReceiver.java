/*
 * Mutes the alarm sound while the phone rings and brings it back after the call ends. Each
 * broadcast fetches the single AppPhoneStateListener and registers it with TelephonyManager for
 * call state changes. The listener records whether a call is active in SettingsStorageHelper and
 * uses muteAlarm to remember that it stopped the sound. After the call ends it waits
 * DELAY_BEFORE_PLAY_ALARM_SOUND and then plays the emergency sound again, if conditions still
 * allow.
 */
package com.solvedor.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.service.MediaService;

/**
 * Receiver used to manage alarm sound on phone call
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reuses one listener so muteAlarm survives across broadcasts; the Context kept is the one
        // passed with the first broadcast.
        AppPhoneStateListener phoneStateListener = AppPhoneStateListener.getInstance(context);

        /* Get the telephony manager */
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        /* Start listening for PhoneState changes */
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Custom implementation of PhoneStateListener
     * used for define behaviour on call state changed
     */
    private static class AppPhoneStateListener extends PhoneStateListener {

        /**
         * Wait in milliseconds between the call ending and the alarm sound resuming.
         */
        private static final long DELAY_BEFORE_PLAY_ALARM_SOUND = 3000;
        private static final String TAG = PhoneStateReceiver.class.getSimpleName() + "$" + AppPhoneStateListener.class.getSimpleName();

        private static AppPhoneStateListener mInstance;
        private Context context;

        /**
         * True from a RINGING that stopped the alarm sound until the next IDLE.
         */
        private boolean muteAlarm;

        public AppPhoneStateListener(Context context) {
            this.context = context;
        }

        public static AppPhoneStateListener getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new AppPhoneStateListener(context);
            }
            return mInstance;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // A repeated RINGING while already muted changes nothing.
                    if (!muteAlarm) {
                        Log.d(TAG, "CALL_STATE_RINGING, class " + toString());
                        SettingsStorageHelper.setPhoneCallActive(true);
                        if (SettingsStorageHelper.isAlarmEnabled()) {
                            muteAlarm = true;
                            // We need mute alarm sound to allows phone ring if alarm sound is ON
                            MediaService.play(context, MediaService.ACTION_PLAY_STOP_SOUND);
                        }
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    // Every IDLE clears the call flag; only an IDLE that follows a muting
                    // RINGING schedules the sound to resume.
                    SettingsStorageHelper.setPhoneCallActive(false);
                    if (muteAlarm) {
                        muteAlarm = false;
                        Log.d(TAG, "CALL_STATE_IDLE, class " + toString());

                        // We need play alarm sound if alarm sound is ON
                        new Handler().postDelayed(this::playAlarmSound, DELAY_BEFORE_PLAY_ALARM_SOUND);
                    }
                    break;

                // Does not touch muteAlarm, so answering a call that muted the sound keeps it
                // muted until IDLE.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "CALL_STATE_OFFHOOK, class " + toString());
                    SettingsStorageHelper.setPhoneCallActive(true);
                    break;

                default:
                    break;
            }
        }

        /**
         * Rechecks state after the 3000 ms delay because the alarm may have been turned off, the
         * app closed or the user logged out in the meantime.
         */
        private void playAlarmSound() {
            boolean isApplicationClosed = SettingsStorageHelper.isAppClosed();
            boolean isAlarmEnabled = SettingsStorageHelper.isAlarmEnabled();
            boolean isAuthorized = AuthTokenHelper.getInstance().isAuthorized();
            if (!isApplicationClosed && isAlarmEnabled && isAuthorized) {
                MediaService.play(context, MediaService.ACTION_PLAY_EMERGENCY_SOUND);
            }
        }
    }
}
