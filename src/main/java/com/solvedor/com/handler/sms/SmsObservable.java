/*
 * Wraps the Play services SMS Retriever broadcast as an RxJava Single that emits the text of one
 * retrieved message. Subscribing registers a receiver for the retrieved-SMS action. The receiver
 * doubles as the subscription's Disposable, so disposing the subscription unregisters it. A
 * received broadcast ends with the receiver unregistered, whatever its status.
 */
package com.solvedor.com.handler.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class SmsObservable extends Single<String> {

    private static final String TAG = "SmsObservable";
    private final Context context;

    public SmsObservable(Context context) {
        this.context = context;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super String> observer) {
        // The receiver is handed to onSubscribe before registration so the observer can dispose it
        // at any point after this.
        SmsReceiverSingle smsReceiverSingle = new SmsReceiverSingle(context, observer);
        observer.onSubscribe(smsReceiverSingle);
        try {
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Only senders holding this Play services permission can deliver the broadcast; a
            // failed registration is passed to the observer as the error.
            context.registerReceiver(smsReceiverSingle, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    /**
     * Turns one retrieved-SMS broadcast into one success or error, and unregisters itself once on
     * the first dispose.
     */
    static class SmsReceiverSingle extends BroadcastReceiver implements Disposable {

        private final AtomicBoolean unsubscribed = new AtomicBoolean();
        private final SingleObserver<? super String> observer;
        private final Context context;

        public SmsReceiverSingle(Context context, SingleObserver<? super String> observer) {
            this.context = context;
            this.observer = observer;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: action - " + intent.getAction());
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.getParcelable(SmsRetriever.EXTRA_STATUS);
                // SUCCESS emits the message text and TIMEOUT emits SmsTimeoutException; any other
                // status code emits nothing but still unregisters.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                        Log.d(TAG, "onReceive: SUCCESS");
                        observer.onSuccess(message);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        Log.d(TAG, "onReceive: TIMEOUT");
                        observer.onError(new SmsTimeoutException());
                        break;
                }
                dispose();
            }
        }

        @Override
        public void dispose() {
            Log.d(TAG, "dispose: is disposed - " + unsubscribed.get());
            // compareAndSet lets only the first dispose unregister, whether it comes from
            // onReceive or from the subscriber, so the receiver is not unregistered twice.
            if (unsubscribed.compareAndSet(false, true)) {
                try {
                    Log.d(TAG, "unregisterReceiver");
                    context.unregisterReceiver(this);
                } catch (RuntimeException e) {
                    Log.d(TAG, "dispose: is disposed - " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            Log.d(TAG, "isDisposed: " + unsubscribed.get());
            return unsubscribed.get();
        }
    }
}
