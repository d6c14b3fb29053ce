/*
 * Listens for headset plug and USB detach broadcasts and reacts to a headset or USB audio device
 * being removed. startListening registers the receiver for these actions. onReceive sends headset
 * events to onHeadsetPlug and detach events to onUsbDetached, and both can end in startAlarm.
 * startAlarm reads stored settings and login state and either opens AlarmActivity or raises the
 * music volume to its maximum. The isFirstLaunch flag is shared between startListening and
 * onHeadsetPlug.
 */
package com.solvedor.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;

import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.models.User;

/**
 * Class for controlling headset plugging.
 *
 */

public class HeadsetPlugReceiver extends BroadcastReceiver {

    /**
     * Intent extra key that carries the plug state; the code treats 0 as unplugged and 1 as
     * plugged.
     */
    public static final String EXTRA_STATE = "state";
    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current state at
     * once; this flag stops that first delivery from starting the alarm.
     */
    private boolean isFirstLaunch = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case Intent.ACTION_HEADSET_PLUG:
                // A missing extra gives -1, which matches no case but still clears isFirstLaunch.
                int headsetState = intent.getIntExtra(EXTRA_STATE, -1);
                onHeadsetPlug(context, headsetState);
                break;
            // Attach actions are also registered but match no case here, so they are ignored.
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
            case UsbManager.ACTION_USB_ACCESSORY_DETACHED:
                // Accessory intents without EXTRA_DEVICE give null here, which onUsbDetached
                // ignores.
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                onUsbDetached(context, usbDevice);
                break;
        }
    }

    /**
     * Call once per registration; it sets isFirstLaunch again so the sticky headset state
     * delivered after this register is skipped. Any exception is printed and not thrown.
     */
    public void startListening(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            context.registerReceiver(this, intentFilter);
            isFirstLaunch = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, and that is caught and printed here.
     */
    public void stopListening(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHeadsetPlug(Context context, int headsetState) {
        switch (headsetState) {
            case 0:
                if (!isFirstLaunch) {
                    startAlarm(context);
                }
                break;
            case 1:
                break;
        }
        // Cleared after every headset event, including plug-in, so only a later unplug can start
        // the alarm.
        isFirstLaunch = false;
    }

    private void onUsbDetached(Context context, UsbDevice usbDevice) {
        if (usbDevice != null) {
            for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                // Only a device with at least one audio-class interface counts; the loop stops at
                // the first one so startAlarm runs at most once per detach.
                if (usbDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                    startAlarm(context);
                    break;
                }
            }
        }
    }

    /**
     * The two branches need opposite values of isAlarmEnabled, so at most one runs. When the alarm
     * is not yet on, the activity starts only if it is ready, the user is authorised, and the app
     * is neither closed nor freshly rebooted. When the alarm is already on, the volume is raised
     * instead, if the user allows it. synchronized serialises calls on this receiver instance.
     */
    private synchronized void startAlarm(Context context) {

        boolean isApplicationClosed = SettingsStorageHelper.isAppClosed();
        boolean isAlarmEnabled = SettingsStorageHelper.isAlarmEnabled();
        boolean isAlarmReady = SettingsStorageHelper.isAlarmReady();
        boolean isDeviceRebooted = SettingsStorageHelper.isDeviceRebooted();
        boolean isAuthorized = AuthTokenHelper.getInstance().isAuthorized();

        if (!isDeviceRebooted && !isApplicationClosed && !isAlarmEnabled && isAlarmReady && isAuthorized) {
            Intent alarmIntent = new Intent(context, AlarmActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and SINGLE_TOP
            // reuses an AlarmActivity already at the top instead of stacking another.
            alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SftyApplication.getAppContext().startActivity(alarmIntent);
        }

        if (isAlarmEnabled && isAllowAppControlVolume(context)) {
            AudioManager audioManager = (AudioManager) SftyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // Flags 0 sets the music stream to its maximum without showing volume UI or playing a
            // feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private boolean isAllowAppControlVolume(Context context) {
        // False when there is no current user stored.
        User user = new UserDao(context).getCurrent();
        return user != null && user.isAllowAppControlVolume();
    }
}
