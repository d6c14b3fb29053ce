/*
 * Wires two view models to one screen. ForgotPasswordViewModel handles the code, errors,
 * navigation and the progress dialog; SmsCodeTimerViewModel counts down while the SMS is awaited.
 * When the timer finishes, the layout switches from the countdown to the input field and send
 * button, and the first view model stops waiting for the SMS. The button is enabled only while the
 * field holds text; that binding and the click listener are set in onStart and removed in onStop.
 */
package com.solvedor.com.activity.settings;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.auth.fragment.AuthSmsCodeTimerFragment;
import com.solvedor.com.auth.viewmodel.SmsCodeTimerViewModel;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.viewmodel.ForgotPasswordViewModel;
import com.solvedor.com.viewmodel.ForgotPasswordViewModelFactory;

import io.reactivex.disposables.Disposable;

/**
 * Forgotten password, logged in: the code sent by SMS to the user's phone is read from the SMS or
 * typed in once the wait runs out; a valid code leads to setting a new password.
 */
public class ForgotPasswordSmsCodeActivity extends BaseAppCompatActivity {

    private ForgotPasswordViewModel mViewModel;
    private SmsCodeTimerViewModel mTimerViewModel;
    private EditText mEditTextSmsCode;
    private Button mButtonSend;
    private TextView mTextViewDescription;
    private TextView mTextViewTimer;
    private Disposable mSmsCodeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_sms_code);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("auth_sms_code_catch_title"));
        displayHomeButtonInActionBar();

        mEditTextSmsCode = findViewById(R.id.et_sms_code);
        mButtonSend = findViewById(R.id.btn_send);
        mTextViewDescription = findViewById(R.id.tv_description);
        mTextViewTimer = findViewById(R.id.tv_timer);
        mTextViewDescription.setText(getAppString("forgot_password_sms_code_descr"));

        // A restored screen keeps waiting for the code already requested instead of asking again.
        boolean isViewRestored = savedInstanceState != null;
        mViewModel = ViewModelProviders.of(this, new ForgotPasswordViewModelFactory(isViewRestored))
                .get(ForgotPasswordViewModel.class);
        mViewModel.observeErrors(this, this::onServerResponseError);
        mViewModel.observeNavigator(this, navigationEvent -> navigationEvent.navigate(this));
        mViewModel.observeProgressDialogVisibility(this, visibility -> {
            // A null visibility value counts as hidden.
            if (visibility != null && visibility) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
            }
        });

        // The start time lives in shared preferences, so a restored screen reads the value saved
        // earlier; only a fresh screen overwrites it with 0 first.
        ForgotPasswordSmsTimeSaver timeSaver = new ForgotPasswordSmsTimeSaver(SftyApplication.getSharedPrefs());
        if (!isViewRestored) {
            timeSaver.saveStartTime(0L);
        }
        mTimerViewModel = ViewModelProviders.of(this).get(SmsCodeTimerViewModel.class);
        mTimerViewModel.setSmsTimerTimeSaver(timeSaver);
        String timerText = getAppString("auth_sms_code_catch_timer");
        // Replaces the TIMER_SECONDS placeholder in the timer text with the seconds; a null count
        // puts an empty string in its place.
        mTimerViewModel.observeTimer(this, seconds -> mTextViewTimer.setText(
                timerText.replace(AuthSmsCodeTimerFragment.TIMER_SECONDS, ObjectHelper.ifNullThenDefault(seconds, ""))));
        mTimerViewModel.observeTimerState(this, isFinished -> {
            // Once the wait is over the code is typed in by hand.
            boolean manualEntry = isFinished != null && isFinished;
            if (manualEntry) {
                mViewModel.stopWaitingForSms();
                mTextViewDescription.setText(getAppString("auth_sms_code_input_descr"));
            }
            // While the timer runs, or its state is still null, only the countdown shows; the
            // field and button appear after it finishes.
            mEditTextSmsCode.setVisibility(manualEntry ? View.VISIBLE : View.GONE);
            mButtonSend.setVisibility(manualEntry ? View.VISIBLE : View.GONE);
            mTextViewTimer.setVisibility(manualEntry ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart makes a new subscription, and onStop disposes it. textChanges emits the
        // current text at once, so the button state is right from the start.
        mSmsCodeDisposable = RxTextView.textChanges(mEditTextSmsCode)
                .subscribe(text -> mButtonSend.setEnabled(text.length() != 0));
        // Sends the field's text exactly as typed, without trimming.
        mButtonSend.setOnClickListener(view -> mViewModel.onSmsInputted(mEditTextSmsCode.getText().toString()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSmsCodeDisposable.dispose();
        // With the listener removed, no code can be sent while the screen is stopped.
        mButtonSend.setOnClickListener(null);
    }
}
