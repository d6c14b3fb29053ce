/*
 * Downloads the tutorial page list, preloads each page's image into the image loader's memory and
 * disk caches, then publishes the list through LiveData. Failures are published on a separate
 * error stream. Callers bind to get a TutorialBinder and observe both streams, and send commands
 * as start intents handled in onStartCommand. A download starts only while no list has been
 * published, and it is cancelled when the service is destroyed or its task is removed.
 */
package com.solvedor.com.tutorial;

import android.app.Service;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.livedata.SingleLiveEvent;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TutorialDownloadService extends Service {

    /**
     * Command codes read from the intent extra; when the extra is missing, the stop command is
     * used.
     */
    public static final int COMMAND_DOWNLOAD_TUTORIAL = 0;
    public static final int COMMAND_STOP = -1;

    /**
     * Last downloaded list; null means none has been posted yet, which onStartCommand uses as its
     * guard.
     */
    private final MutableLiveData<List<TutorialPage>> tutorial = new MutableLiveData<>();
    private final SingleLiveEvent<Throwable> errors = new SingleLiveEvent<>();
    /**
     * Caching in memory and on disk lets the fragments' later displayImage calls reuse the
     * preloaded images.
     */
    private final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private Disposable downloadDisposable;

    /**
     * Each bind returns a new binder, but all binders observe the same two LiveData fields of this
     * service.
     */
    public class TutorialBinder extends Binder {

        public void subscribeOnTutorial(@NonNull LifecycleOwner owner, @NonNull Observer<List<TutorialPage>> observer) {
            tutorial.observe(owner, observer);
        }

        public void subscribeOnErrors(@NonNull LifecycleOwner owner, @NonNull Observer<Throwable> observer) {
            errors.observe(owner, observer);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            switch (intent.getIntExtra("extra_download_tutorials_service_command", COMMAND_STOP)) {
                case COMMAND_STOP:
                    stopSelf();
                    break;
                case COMMAND_DOWNLOAD_TUTORIAL:
                    // Skips downloading once a list is posted, for example when the activity is
                    // recreated and sends the command again.
                    if (tutorial.getValue() == null) {
                        final String phone = intent.getStringExtra("extra_download_tutorials_service_phone");
                        downloadTutorial(phone);
                    }
                    break;
            }
        }

        // The system will not recreate this service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        dispose();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TutorialBinder();
    }

    private void dispose() {
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    /**
     * Any running download is disposed first, so only one subscription is active. Each page's
     * image is loaded synchronously in doOnNext before toList collects the pages, so observers
     * receive the list only after every image has been fetched.
     */
    private void downloadTutorial(String phone) {
        dispose();
        downloadDisposable = UserWebHelper.getTutorialPages(phone)
                .flatMap(pages -> Observable.fromIterable(pages)
                        .doOnNext(page -> downloadPageImage(page))
                        .toList())
                .subscribe(pages -> onTutorialDownloaded(pages),
                           e -> onError(e));
    }

    private void downloadPageImage(TutorialPage page) {
        final int deviceWidth = SftyApplication.getDeviceWidth();
        // A device width above 1000 picks the high-resolution image; for example, 720 picks the
        // medium one.
        final String url = deviceWidth > 1000 ? page.getImageHighUrl() : page.getImageMediumUrl();
        ImageLoader.getInstance().loadImageSync(url, displayImageOptions);
    }

    private void onTutorialDownloaded(List<TutorialPage> pages) {
        // postValue lets the result be delivered from any thread.
        tutorial.postValue(pages);
    }

    private void onError(Throwable e) {
        errors.postValue(e);
    }
}
