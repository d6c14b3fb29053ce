/*
 * Shows device link-up progress: a circular progress view advanced phase by phase, a pulsing
 * device icon, and a description line, all driven by presenter calls. Presenter calls may come
 * from any thread. The phase, description and error methods re-post themselves to a main-looper
 * Handler, and the first two return early once getView is null. The host activity must implement
 * HandlerBackPress so the presenter can block back navigation; detaching allows it again and turns
 * push notifications back on after they were hidden on attach. The success and error dialogs
 * cannot be cancelled and send the user's choice back to the presenter.
 */
package com.solvedor.com.linkup.wizard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.linkup.wizard.contract.LinkupDeviceContract;
import com.solvedor.com.view.LinkupAnimatedCircleProgress;

@NavigationBar(title = "linkup_wizard_connecting_device")
public class LinkupFragment extends BaseReLinkupView<LinkupDeviceContract.Presenter>
        implements LinkupDeviceContract.View {

    private static final String TAG = LinkupFragment.class.getSimpleName();

    private LinkupAnimatedCircleProgress mCircleProgress;
    private HandlerBackPress mHandlerBackPress;
    private ImageView mSenseIcon;
    private Animation mAnimationPulse;
    private TextView mTextViewPhaseDescription;
    /**
     * Created in the constructor so it exists before any presenter callback can use it.
     */
    private Handler mMainThreadHandler;

    /**
     * Starts below every phase, so the first phase reported is animated.
     */
    private int currentLinkupPhase = -1;

    public LinkupFragment() {
        mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that lacks HandlerBackPress fails at once, so
        // setBackNavigationAvailability always has a target after attach.
        if (context instanceof HandlerBackPress) {
            mHandlerBackPress = ((HandlerBackPress) context);
        } else {
            throw new RuntimeException(
                    "Activity " + context.getClass().getSimpleName() + " must implements " +
                            HandlerBackPress.class.getSimpleName() + "!");
        }

        // Push notifications are hidden while this screen is attached; onDetach turns them back
        // on.
        mListener.showPushNotification(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_linkup_fragment_linkup_process, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCircleProgress = view.findViewById(R.id.fragment_linkup_progress_circle);
        // Reports the end of each phase animation to the presenter; skipped while no presenter is
        // set.
        mCircleProgress.setAnimationEndListener(phase -> {
            if (presenter != null) {
                presenter.onLinkupPhaseAnimationEnd(phase);
            }
        });
        mTextViewPhaseDescription = view.findViewById(R.id.fragment_linkup_process_description);
        mSenseIcon = view.findViewById(R.id.fragment_linkup_process_device_icon);

        // Loaded once here, started in onStart and cleared in onStop.
        mAnimationPulse = AnimationUtils.loadAnimation(mContext, R.anim.pulse);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAddHomeActivity != null) {
            mAddHomeActivity.hideToolbar();
        }
        mSenseIcon.startAnimation(mAnimationPulse);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is told every time the screen stops being visible.
        presenter.onViewHidden();
        if (mAddHomeActivity != null) {
            mAddHomeActivity.showToolbar();
        }
        mSenseIcon.clearAnimation();
    }

    @Override
    public void onDetach() {
        if (mListener != null) {
            mListener.showPushNotification(true);
        }

        if (mHandlerBackPress != null) {
            // Allows back navigation again on detach, so a block the presenter set does not
            // outlast this screen.
            mHandlerBackPress.allowBackPress(true);
        }

        super.onDetach();
    }

    @Override
    public void setActivityStatusLineParams() {
        mShowNextButton = false;
    }

    @Override
    public void onNextClick() {
        //nothing to do here
    }

    @Override
    public void setBackNavigationAvailability(boolean available) {
        if (mHandlerBackPress != null) {
            mHandlerBackPress.allowBackPress(available);
        }
    }

    @Override
    public void animateLinkupPhase(int phase) {
        if (getView() == null) {
            return; //don't show any error when presenter's method called after view destroyed
        }
        if (!isMainThread()) {
            // Re-runs on the main thread, where the view check is made again.
            mMainThreadHandler.post(() -> animateLinkupPhase(phase));
            return;
        }
        // Phases only move forward. With the current phase at 2, a late call for 1 or 2 is dropped
        // and a call for 3 animates.
        if (currentLinkupPhase < phase) {
            currentLinkupPhase = phase;
            mCircleProgress.animatePhase(phase);
        }
    }

    @Override
    public void displayLinkupPhaseDescription(String descriptionCode) {
        if (getView() == null) {
            return; //don't show any error when presenter's method called after view destroyed
        }
        if (!isMainThread()) {
            mMainThreadHandler.post(() -> displayLinkupPhaseDescription(descriptionCode));
            return;
        }
        // descriptionCode is a key that is looked up with getAppString, not text to display as it
        // is.
        mTextViewPhaseDescription.setText(getAppString(descriptionCode));
    }

    @Override
    public void displaySuccessLinkup(String deviceName) {
        // Stops the pulse before the dialog appears; the dialog can only be closed by Continue,
        // which goes to the presenter.
        mSenseIcon.clearAnimation();

        new AlertDialog.Builder(mContext, R.style.NewLinkup_AlertDialog)
                .setTitle(getAppString("successfully_installed"))
                .setMessage(getAppString(deviceName))
                .setCancelable(false)
                .setPositiveButton(getAppString("continue_btn"), (dialog, which) ->
                        presenter.onConfirmSuccessLinkup())
                .show();
    }

    @Override
    public void showNewResidentDialog(String deviceName) {
        mSenseIcon.clearAnimation();
        super.showNewResidentDialog(deviceName);
    }

    /**
     * Unlike the phase and description methods, this one does not check getView before showing its
     * dialog.
     */
    @Override
    public void displayLinkupError(String errorCode) {
        if (!isMainThread()) {
            mMainThreadHandler.post(() -> displayLinkupError(errorCode));
            return;
        }
        // Stops the progress and the pulse so nothing animates behind the dialog.
        mCircleProgress.stop();
        mSenseIcon.clearAnimation();

        // The dialog must be answered with retry or cancel, and each choice is passed to the
        // presenter.
        new AlertDialog.Builder(mContext, R.style.NewLinkup_AlertDialog)
                .setTitle(getAppString("linkup_error_alert_title"))
                .setMessage(getAppString(errorCode))
                .setCancelable(false)
                .setPositiveButton(getAppString("button_try_again"), (dialog, which) ->
                        presenter.onRetryLinkupClick())
                .setNegativeButton(getAppString("button_cancel_installation"), (dialog, which) ->
                        presenter.onCancelLinkupClick())
                .show();
    }

    private boolean isMainThread() {
        // Compares the current thread with the main looper's thread by id.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Must be implemented by the host activity. allowBackPress(false) is expected to block back
     * navigation until it is called with true.
     */
    public interface HandlerBackPress {
        void allowBackPress(boolean allowed);
    }
}
