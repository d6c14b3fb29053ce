/*
 * Waits for an SMS code behind a countdown, then shows a field for typing the code by hand. The
 * activity-scoped AuthViewModel supplies the phone number, reports SMS events and receives the
 * code, while a fragment-scoped SmsCodeTimerViewModel supplies the seconds and the finished state.
 * onViewCreated builds the description and registers observers on the view lifecycle. When the
 * timer reports finished, the input and Send button appear, and Send is enabled only for a
 * non-empty code.
 */
package com.solvedor.com.auth.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.auth.SmsTimerStartTimeSaver;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.auth.viewmodel.SmsCodeTimerViewModel;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.view.AppCompatEditTextCustom;

import io.reactivex.disposables.Disposable;

/**
 * Fragment for SMS timer checking
 */
@NavigationBar(title = "auth_sms_code_catch_title")
public class AuthSmsCodeTimerFragment extends BaseAppCompatFragment {

    /**
     * Placeholders inside the description and timer templates, replaced with the phone number, the
     * clickable phrase and the remaining seconds.
     */
    public static final String DESCR_PHONE_NUMBER = "_PHONE_NUMBER_";
    public static final String DESCR_CLICK_AREA = "_CLICK_AREA_";
    public static final String TIMER_SECONDS = "_SECONDS_";

    private AppCompatEditTextCustom etSmsCode;
    private AppCompatButton btnSend;
    private Disposable smsCodeDisposable;

    private AppCompatTextView tvDescription, tvTimer;

    private AuthViewModel authViewModel;
    private SmsCodeTimerViewModel authSmsCodeTimerViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        authViewModel = ViewModelProviders.of((AppCompatActivity) context).get(AuthViewModel.class);
        // Scoped to this fragment, unlike AuthViewModel; the saver is handed over on each attach
        // and reads the same shared preferences the phone number screen writes to.
        authSmsCodeTimerViewModel = ViewModelProviders.of(this).get(SmsCodeTimerViewModel.class);
        authSmsCodeTimerViewModel.setSmsTimerTimeSaver(new SmsTimerStartTimeSaver(SftyApplication.getSharedPrefs()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_sms_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        btnSend = view.findViewById(R.id.btn_send);
        etSmsCode = view.findViewById(R.id.et_sms_code);
        tvDescription = view.findViewById(R.id.tv_description);
        tvTimer = view.findViewById(R.id.tv_timer);

        // Built once per view from the phone number held by AuthViewModel.
        initDescriptionWithStyle(tvDescription, authViewModel.getPhoneNumber());

        observeTimer();
        observeTimerStare();
    }

    @Override
    public void onStart() {
        super.onStart();
        displayHomeButtonInActionBar();
        observeSmsCodeInput();
        btnSend.setOnClickListener(view -> onSendButtonClick());
    }

    @Override
    public void onStop() {
        super.onStop();
        dispose();
        btnSend.setOnClickListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs in onDestroy rather than when only the view is torn down, so the timer view model
        // is notified once per fragment instance.
        authSmsCodeTimerViewModel.onViewDestroyed();
    }

    protected void displayHomeButtonInActionBar() {
        if (mBaseActivity == null) return;

        Toolbar toolBar = mBaseActivity.findViewById(R.id.toolbar_main_material_layout);

        // Adds a back arrow only if the toolbar has no icon yet.
        if (toolBar != null && toolBar.getNavigationIcon() == null) {
            toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    private void observeSmsCodeInput() {
        dispose();
        // Same rule as the phone number screen: any non-empty code enables Send, and the second
        // distinctUntilChanged skips edits that keep the length.
        smsCodeDisposable = RxTextView.textChanges(etSmsCode).map(CharSequence::toString).distinctUntilChanged()
                .map(String::length)
                .distinctUntilChanged()
                .subscribe(intLength -> btnSend.setEnabled(intLength != 0));
    }


    private void observeTimerStare() {
        authSmsCodeTimerViewModel.observeTimerState(getViewLifecycleOwner(), isFinished -> {
            // A null state counts as not finished, keeping the timer visible and the code input
            // hidden.
            if (isFinished != null && isFinished) {
                authViewModel.onEnabledManualEntrySmsCode();

                btnSend.setVisibility(View.VISIBLE);
                etSmsCode.setVisibility(View.VISIBLE);
                tvTimer.setVisibility(View.GONE);
                // Replaces the styled description with plain text, so the bold number and the
                // clickable phrase disappear once the input is shown.
                tvDescription.setText(getAppString("auth_sms_code_input_descr"));
            } else {
                btnSend.setVisibility(View.GONE);
                etSmsCode.setVisibility(View.GONE);
                tvTimer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void observeTimer() {
        authViewModel.observeAuthSmsEvents(getViewLifecycleOwner(), success -> {
            // Only a true SMS event makes the timer view model reset its waiting; null or false is
            // ignored.
            if (success != null && success) {
                authSmsCodeTimerViewModel.onResetSmsWaiting();
            }
        });

        // The template is read once, and each tick only substitutes the seconds: a template "Wait
        // _SECONDS_ s" with 30 shows "Wait 30 s".
        String smsTimerString = getAppString("auth_sms_code_catch_timer");
        authSmsCodeTimerViewModel.observeTimer(getViewLifecycleOwner(), seconds -> {
            String timerValue = smsTimerString.replace(TIMER_SECONDS, ObjectHelper.ifNullThenDefault(seconds, ""));
            tvTimer.setText(timerValue);
        });
    }

    private void onSendButtonClick() {
        String code = etSmsCode.getText().toString();
        authViewModel.setSmsCode(code);
    }

    private void dispose() {
        if (smsCodeDisposable != null) {
            smsCodeDisposable.dispose();
        }
    }

    private void initDescriptionWithStyle(AppCompatTextView descr, String strForBold) {
        String clickableArea = getAppString("auth_sms_code_catch_descr_click_area");
        String descrStr = getAppString("auth_sms_code_catch_descr");
        // The phone number is substituted first, then the clickable phrase; each span is later
        // placed at the first occurrence of its text.
        descrStr = descrStr.replace(DESCR_PHONE_NUMBER, strForBold);
        descrStr = descrStr.replace(DESCR_CLICK_AREA, clickableArea);

        // Example: number "12345" found at index 13 gives a bold span over [13, 18). A missing
        // text gives index -1, and that span is skipped.
        int boldStart = descrStr.indexOf(strForBold);
        int boldEnd = boldStart + strForBold.length();

        int clickStart = descrStr.indexOf(clickableArea);
        int clickEnd = clickStart + clickableArea.length();

        StyleSpan boldSpanner = new StyleSpan(Typeface.BOLD);

        // Tapping the phrase calls onEnabledManualEntrySmsCode on AuthViewModel and
        // onEnterManualClick on the timer view model without waiting for the countdown.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                authViewModel.onEnabledManualEntrySmsCode();
                authSmsCodeTimerViewModel.onEnterManualClick();
            }
        };

        SpannableStringBuilder spannable = new SpannableStringBuilder(descrStr);

        if (boldStart >= 0 && boldEnd <= descrStr.length()) {
            spannable.setSpan(boldSpanner, boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (clickStart >= 0 && clickEnd <= descrStr.length()) {
            spannable.setSpan(clickableSpan, clickStart, clickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        descr.setText(spannable);
        // LinkMovementMethod delivers taps to the clickable span; highlight color 0 is
        // transparent.
        descr.setMovementMethod(LinkMovementMethod.getInstance());
        descr.setHighlightColor(0);
        descr.setLinkTextColor(getResources().getColor(R.color.new_linkup_color_primary));
    }

}
