/*
 * Handles follow-me pushes against the activity currently shown. An invitation opens a dialog
 * whose accept path calls the repository, shows a progress dialog when the activity is a
 * BaseAppCompatActivity, and opens FollowOthersActivity on success. Location-sharing notices may
 * refresh session info and offer to open that screen. Other types show toasts, one of them
 * repeated so it stays up longer. Several branches skip their UI when FollowOthersActivity is
 * already in front, and the push UI listener is notified for every type.
 */
package com.solvedor.com.handler.push;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.dialog.FollowMeInviteDialog;
import com.solvedor.com.dialog.GoThereBaseDialog;
import com.solvedor.com.following.FollowOthersActivity;
import com.solvedor.com.service.retrofit.helper.FollowMeWebHelper;
import com.solvedor.com.storage.repositories.FollowMeSessionsRepository;

public class FollowMeMessageHandler extends PushMessageHandler {

    private static FollowMeMessageHandler instance;

    private FollowMeMessageHandler() {
    }

    public static FollowMeMessageHandler getInstance() {
        if (instance == null) {
            instance = new FollowMeMessageHandler();
        }
        return instance;
    }

    @Override
    public void handlePush(int pushType, String message, JsonObject jobj) {
        switch (pushType) {
            case 10:
                // Read before the activity check, so a payload without follow_me_id fails even
                // when the dialog would be skipped.
                final int followMeSessionId = jobj.get("follow_me_id").getAsInt();

                if (activity instanceof FollowOthersActivity) {
                    break;
                }

                FollowMeInviteDialog followMeInviteDialog = new FollowMeInviteDialog();
                followMeInviteDialog.show(activity, message, new FollowMeInviteDialog.Listener() {
                    @Override
                    public void onAccept() {
                        // Resolved at accept time. When the activity is not a
                        // BaseAppCompatActivity, no progress dialog or error display happens, but
                        // the request still runs.
                        BaseAppCompatActivity baseActivity = (activity instanceof BaseAppCompatActivity)
                                ? (BaseAppCompatActivity) activity
                                : null;

                        // doOnTerminate hides the progress dialog after both success and error. On
                        // success the follow-others screen opens with the update-other flag false.
                        FollowMeSessionsRepository.getInstance()
                                .acceptFollowOtherInvitation(followMeSessionId)
                                .doOnSubscribe(disposable -> {
                                    if (baseActivity != null) {
                                        baseActivity.showProgressDialog();
                                    }
                                })
                                .doOnTerminate(() -> {
                                    if (baseActivity != null) {
                                        baseActivity.dismissProgressDialog();
                                    }
                                })
                                .subscribe(() -> navigateToFollowOthersActivity(followMeSessionId, false),
                                        throwable -> {
                                            if (baseActivity != null) {
                                                baseActivity.onServerResponseError(throwable);
                                            }
                                        });
                    }

                    @Override
                    public void onIgnore() {

                    }
                });
                break;
            case 11:
            case 12:
            case 13:
                showToast(message);
                break;
            case 14:
                // In FollowOthersActivity, type 14 is skipped entirely; otherwise it is handled
                // exactly like 15.
                if (activity instanceof FollowOthersActivity) {
                    break;
                }
                // falls through
            case 15:
                final int sessionId = jobj.get("follow_me_id").getAsInt();
                final int senderId = jobj.get("sender_id").getAsInt();
                // Assumes a current user is stored. Session info is requested only when this
                // device's user sent the push.
                final int currentUserId = new UserDao(activity).getCurrent().getId();

                if (senderId == currentUserId) {
                    FollowMeWebHelper.followMeSessionInfo(sessionId);
                }

                // For type 15, session info is still requested while FollowOthersActivity is in
                // front; only the dialog is skipped there.
                if (activity instanceof FollowOthersActivity) {
                    break;
                }

                // Accepting opens FollowOthersActivity with the update-other flag true, unlike the
                // invitation path.
                new GoThereBaseDialog().show(activity, message,
                        () -> navigateToFollowOthersActivity(sessionId, true));
                break;
            case 16:
                final Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                // The vertical margin is a fraction of the container height, which places the toast
                // low on the screen.
                toast.setMargin(TOAST_HORIZONTAL_POSITION, TOAST_VERTICAL_POSITION);
                CountDownTimer toastCountDown;
                // Shows the toast again every TOAST_INTERVAL ms for sToastDuration ms, so it stays
                // up longer than a single toast lasts. It is cancelled at the end.
                toastCountDown = new CountDownTimer(sToastDuration, TOAST_INTERVAL) {
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    public void onFinish() {
                        toast.cancel();
                    }
                };
                toastCountDown.start();
                break;
        }

        if (pushUiListener != null) {
            pushUiListener.onPush(pushType, jobj, message);
        }
    }

    /**
     * Starts the screen on top of the current activity without finishing it, passing the session
     * id and the flag as extras.
     */
    final void navigateToFollowOthersActivity(int followMeSessionId, boolean isShowUpdateOther) {
        Intent intent = new Intent(activity, FollowOthersActivity.class);
        intent.putExtra("extra_follow_me_session_id", followMeSessionId);
        intent.putExtra("extra_is_show_update_other", isShowUpdateOther);
        activity.startActivity(intent);
    }
}
