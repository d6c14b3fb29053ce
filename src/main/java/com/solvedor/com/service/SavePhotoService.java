/*
 * A started service runs each save on a worker thread through PhotoService.savePhoto. It then
 * sends the outcome from the main thread to every registered Messenger and stops itself for that
 * start id. Clients bind to get the service's Messenger, then register or unregister a reply
 * Messenger with MSG_ADD_LISTENER or MSG_REMOVE_LISTENER. The listener list is touched only on the
 * main looper, so no locking is needed.
 */
package com.solvedor.com.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a picked or captured photo off the main thread and tells bound clients the result
 * (message 1, arg1 1 on success).
 */
public class SavePhotoService extends Service {

    public static final int MSG_ADD_LISTENER = 0;
    public static final int MSG_PHOTO_SAVED = 1;
    public static final int MSG_REMOVE_LISTENER = 2;

    /**
     * Read and changed only on the main looper: by mainHandler, and by sendResult, which runs from
     * a mainHandler post.
     */
    private final List<Messenger> listenerList = new ArrayList<>(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_LISTENER:
                    listenerList.add(msg.replyTo);
                    break;
                case MSG_REMOVE_LISTENER:
                    listenerList.remove(msg.replyTo);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    private final Messenger messenger = new Messenger(mainHandler);
    private HandlerThread handlerThread;
    private Handler workHandler;

    @Override
    public void onCreate() {
        handlerThread = new HandlerThread(SavePhotoService.class.getSimpleName());
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null) {
            final Uri source = intent.getParcelableExtra("extra_photo_source_uri");
            final Uri target = intent.getParcelableExtra("extra_photo_target_uri");
            // One HandlerThread means saves run one at a time, in the order they were started.
            workHandler.post(() -> {
                final boolean saved = PhotoService.getInstance().savePhoto(source, target) != null;
                mainHandler.post(() -> {
                    sendResult(saved);
                    // stopSelf(startId) stops the service only when this is the latest start, so a
                    // save that was queued later is not cut off.
                    stopSelf(startId);
                });
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        handlerThread.quit();
    }

    private void sendResult(boolean saved) {
        // Iterates backwards, so removing a dead Messenger does not skip the entry after it.
        for (int i = listenerList.size() - 1; i >= 0; --i) {
            try {
                listenerList.get(i).send(Message.obtain(null, MSG_PHOTO_SAVED, saved ? 1 : 0, 0));
            } catch (RemoteException e) {
                listenerList.remove(i);
            }
        }
    }
}
