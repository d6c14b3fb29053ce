/*
 * Starts the Play services SMS Retriever and, once it has started, waits for the message through
 * SmsObservable.
 */
package com.solvedor.com.handler.sms;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import io.reactivex.Single;

public class SmsWatcher implements ISmsWatcher {

    /**
     * Created on the first subscription and reused by later ones.
     */
    private SmsRetrieverClient smsRetrieverClient;
    private final Context context;

    public SmsWatcher(Context context) {
        this.context = context;
    }

    @Override
    public Single<String> startWatchingSms() {
        // The receiver is registered only after startSmsRetriever succeeds, because the flatMap
        // subscribes to SmsObservable only after the first Single emits true.
        return Single.create(emitter -> {
                    if (smsRetrieverClient == null) {
                        smsRetrieverClient = SmsRetriever.getClient(context);
                    }
                    Task<Void> task = smsRetrieverClient.startSmsRetriever();
                    task.addOnSuccessListener(result -> emitter.onSuccess(true));
                    task.addOnFailureListener(e -> {
                        // tryOnError returns false when the subscriber has already disposed; the
                        // failure is then logged and reported to Crashlytics instead of being
                        // lost.
                        if (!emitter.tryOnError(e)) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    });
                }
        )
                .flatMap(o -> new SmsObservable(context));
    }
}
