/*
 * Base Android Handler that turns a push message posted with a Bundle into a reaction on the
 * current foreground screen. handleMessage reads the push type, alert text and JSON body from the
 * message data. It drops the push on splash, sign-in, sign-up and password-reset screens,
 * otherwise plays a sound for most types and passes the parsed values to the subclass's
 * handlePush. The activity and optional PushUiListener are static and shared by every subclass, so
 * setActivity must be given the visible screen before messages arrive, or the push is dropped.
 * showToast keeps one shared toast visible longer than a normal toast by re-showing it from a
 * countdown timer.
 */
package com.solvedor.com.handler.push;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.SplashActivity;
import com.solvedor.com.auth.activity.AuthActivity;
import com.solvedor.com.auth.activity.ForgotPasswordActivity;
import com.solvedor.com.auth.activity.SignUpFirstActivity;
import com.solvedor.com.auth.activity.SignUpSecondActivity;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.service.MediaService;

public abstract class PushMessageHandler extends Handler {

    /**
     * Keys for fields in the push JSON body; the trustee handler reads TRUSTEE_ID from the parsed
     * data.
     */
    public  static final String TYPE = "type";
    public  static final String HOME_ID = "home_id";
    public  static final String HOME_CONTACT_ID = "home_contact_id";
    public  static final String SENDER_ID = "sender_id";
    public  static final String FIRMWARE_ACCEPTANCE_ID = "firmware_acceptance_id";
    public  static final String FOLLOW_ME_ID = "follow_me_id";
    public  static final String TRUSTEE_ID = "trustee_id";
    public  static final String OFFLINE_TYPE = "offline_type";
    public  static final String BADGE = "badge";
    public  static final String SOUND = "sound";
    public  static final String TEST = "test";
    public  static final String ALARM_ID = "alarm_id";
    public  static final String MDU_ID = "mdu_id";
    public  static final String MDU_ACTION_ID = "mdu_action_id";
    public  static final String MDU_APARTMENT_ID = "mdu_apartment_id";
    public  static final String ENABLED = "enabled";

    /**
     * Static, so one current screen and listener serve every handler subclass; both are replaced
     * together by setActivity.
     */
    protected static FragmentActivity activity;
    protected static PushUiListener pushUiListener;

    /**
     * Toast state is static: there is one toast and one timer at a time, whichever handler calls
     * showToast.
     */
    protected static int sToastDuration;
    protected static Toast sToast;
    protected static CountDownTimer sToastTimer;

    public static final float TOAST_VERTICAL_POSITION = 0.78f;
    public static final float TOAST_HORIZONTAL_POSITION = 0f;

    /**
     * Display time in milliseconds, used only when no app config is available.
     */
    public static final int TOAST_DURATION_DEFAULT = 5000;
    /**
     * Tick period of the toast timer, and also the extra time added to the display duration.
     */
    public static final int TOAST_INTERVAL = 3000;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The config's popup timeout is in seconds, so it is scaled to milliseconds, e.g. 10
        // becomes 10000.
        if (AppConfigHelper.fetchAppConfig() != null) {
            sToastDuration = AppConfigHelper.fetchAppConfig().getPopupTimeout() * 1000;
        } else {
            sToastDuration = TOAST_DURATION_DEFAULT;
        }
        LocalizedStringDao localizedStringDao = new LocalizedStringDao(activity);
        Bundle bundle = msg.getData();
        // A push without a type gets 101, which playSound treats as silent.
        int type = bundle.getInt("notif_push_type", 101);
        String alert = bundle.getString("notif_alert");
        // An alert with no space is taken as a localization key and replaced by its stored text;
        // an alert with a space, such as "Invite accepted", is shown as given.
        if (alert != null && !alert.contains(" ")) {
            alert = localizedStringDao.getMessage(alert);
        }
        String body = bundle.getString("notif_body");
        JsonObject data = new JsonParser().parse(body).getAsJsonObject();
        // With no current screen, or one that is finishing, the push is dropped with no sound.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof SplashActivity
                    || activity instanceof AuthActivity || activity instanceof SignUpFirstActivity
                    || activity instanceof SignUpSecondActivity || activity instanceof ForgotPasswordActivity) {
                Log.w(getClass().getSimpleName(), "Ignore push alert");
                return;
            }
            // The sound starts before the subclass reacts, so it plays even when handlePush shows
            // nothing.
            playSound(type, data);
            handlePush(type, alert, data);
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public abstract void handlePush(final int type, final String alert, final JsonObject data);

    /**
     * Clears the listener when the new screen does not implement PushUiListener, so a previous
     * screen's listener is not called after navigation.
     */
    public static void setActivity(BaseAppCompatActivity baseActivity) {
        activity = baseActivity;
        if (baseActivity instanceof PushUiListener) {
            pushUiListener = (PushUiListener) baseActivity;
        } else {
            pushUiListener = null;
        }
    }

    /**
     * Types 5 and 101 (101 also being the missing-type default) are silent; any other type asks
     * MediaService to play the push sound with the body data.
     */
    private void playSound(final int type, final JsonObject data) {
        switch (type) {
            case 5:
            case 101:
                break;
            default:
                MediaService.playForPush(SftyApplication.getAppContext(),
                        MediaService.ACTION_PLAY_PUSH_SOUND, data);
        }
    }

    /**
     * Cancels any running timer first so only one timer drives the shared toast. An existing toast
     * is reused by changing its text, so a new message replaces the old one instead of stacking.
     */
    protected static void showToast(String message) {
        if (sToastTimer != null) {
            sToastTimer.cancel();
            sToastTimer = null;
        }
        sToastTimer = createTimer();
        if (sToast == null) {
            sToast = createToast(message);
        } else {
            sToast.setText(message);
        }
        sToastTimer.start();
    }

    private static CountDownTimer createTimer() {
        // Runs for the configured duration plus one interval and re-shows the toast on each 3000
        // ms tick, so it outlasts LENGTH_LONG. For example, a 10 s popup timeout gives a 13000 ms
        // timer.
        return new CountDownTimer((sToastDuration + TOAST_INTERVAL), TOAST_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                sToast.show();
            }

            public void onFinish() {
                sToast.cancel();
            }
        };
    }

    private static Toast createToast(String message) {
        final Context context = SftyApplication.getAppContext();
        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        final View toastView = toast.getView();
        // Releasing a touch on the toast hides it at once by calling onFinish directly, then stops
        // the timer so no later tick shows it again. Returning false leaves the event unconsumed.
        toastView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (sToastTimer != null) {
                    sToastTimer.onFinish();
                    sToastTimer.cancel();
                    sToastTimer = null;
                }
            }
            return false;
        });

        return toast;
    }
}
