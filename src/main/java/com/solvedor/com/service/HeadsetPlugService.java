/*
 * Keeps one receiver for wired-headset plug events and USB device and accessory attach/detach
 * broadcasts registered while the service lives. The receiver is built in onCreate, registered on
 * the first start command and unregistered in onDestroy. onBind hands back a plain Binder with no
 * methods of its own.
 */
package com.solvedor.com.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solvedor.com.HeadsetPlugReceiver;

/**
 * A {@link Service} implementation that listens for headset plug / unplug
 * and USB device / accessory broadcasts.
 */
public class HeadsetPlugService extends Service {

    private static final String TAG = HeadsetPlugService.class.getSimpleName();

    private HeadsetPlugReceiver mReceiver;
    private boolean mIsReceiverRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new HeadsetPlugReceiver();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        try {
            // The flag stops repeated start commands from registering the same receiver twice. It
            // is reset only after a successful unregister.
            if (!mIsReceiverRegistered) {
                final IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                registerReceiver(mReceiver, filter);
                mIsReceiverRegistered = true;
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        // The superclass result is returned, so restart behaviour after the process is killed is
        // the platform default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy:");
        try {
            unregisterReceiver(mReceiver);
            mIsReceiverRegistered = false;
        } catch (RuntimeException ignored) {
            ignored.printStackTrace();
        }
        super.onDestroy();
    }
}
