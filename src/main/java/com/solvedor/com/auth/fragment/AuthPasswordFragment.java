/*
 * Shows a password field and a description with a tappable phrase, both feeding the
 * activity-scoped AuthViewModel. onViewCreated finds the views and builds the linked description
 * once per view. onStart adds the back arrow, starts watching the field and sets the Send
 * listener, and onStop undoes the last two. Send stays enabled only while
 * Validator.validatePassword accepts the text; tapping it passes that text to setPassword, and
 * tapping the phrase calls onForgotPasswordClick.
 */
package com.solvedor.com.auth.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.validator.Validator;
import com.solvedor.com.view.AppCompatEditTextCustom;

import io.reactivex.disposables.Disposable;

/**
 * Fragment enter password interface
 */
@NavigationBar(title = "auth_password_title")
public class AuthPasswordFragment extends BaseAppCompatFragment {

    /**
     * Placeholder in the auth_password_descr text that is replaced by the clickable phrase.
     */
    private static final String DESCR_CLICK_AREA = "_CLICK_AREA_";

    private AppCompatEditTextCustom etPassword;
    private AppCompatButton btnSend;
    private Disposable passwordDisposable;

    private AuthViewModel authViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activity-scoped, so it is shared with the other auth fragments; the host must be an
        // AppCompatActivity.
        authViewModel = ViewModelProviders.of((AppCompatActivity) context).get(AuthViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        btnSend = view.findViewById(R.id.btn_send);
        etPassword = view.findViewById(R.id.et_password);
        initDescriptionWithHighlightsLink(view.findViewById(R.id.tv_description));
    }

    @Override
    public void onStart() {
        super.onStart();
        displayHomeButtonInActionBar();
        observePhoneNumberInput();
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

    protected void displayHomeButtonInActionBar() {
        if (mBaseActivity == null) return;

        Toolbar toolBar = mBaseActivity.findViewById(R.id.toolbar_main_material_layout);

        // Sets the back arrow only when the toolbar has no icon yet, leaving any existing icon in
        // place.
        if (toolBar != null && toolBar.getNavigationIcon() == null) {
            toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
    }

    private void observePhoneNumberInput() {
        // Disposes any earlier subscription first, so repeated onStart calls leave one watcher on
        // the field.
        dispose();
        // The first distinctUntilChanged skips unchanged text; the second drops repeated validity
        // results, so setEnabled only runs when validity flips, e.g. from false to true as the
        // text first passes validation.
        passwordDisposable = RxTextView.textChanges(etPassword).map(CharSequence::toString).distinctUntilChanged()
                .map(Validator::validatePassword)
                .distinctUntilChanged()
                .subscribe(valid -> btnSend.setEnabled(valid));
    }

    private void onSendButtonClick() {
        String password = etPassword.getText().toString();
        authViewModel.setPassword(password);
    }

    private void dispose() {
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
    }

    private void initDescriptionWithHighlightsLink(AppCompatTextView descr) {
        // The description's placeholder is swapped for the clickable phrase before the span is
        // placed, so the indexes below refer to the final text.
        String clickableArea = getAppString("auth_password_descr_click_area");
        String descrStr = getAppString("auth_password_descr");
        descrStr = descrStr.replace(DESCR_CLICK_AREA, clickableArea);
        SpannableString spannable = new SpannableString(descrStr);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                authViewModel.onForgotPasswordClick();
            }
        };

        // indexOf finds the first occurrence of the phrase: a 15-character phrase at index 20 gets
        // the span over [20, 35). If it is missing, start is -1 and no span is set, leaving plain
        // text.
        int start = descrStr.indexOf(clickableArea);
        int end = start + clickableArea.length();
        if (start >= 0 && end <= descrStr.length()) {
            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        descr.setText(spannable);
        // LinkMovementMethod is what routes taps to the ClickableSpan; color 0 is transparent, so
        // a tap leaves no highlight behind the phrase.
        descr.setMovementMethod(LinkMovementMethod.getInstance());
        descr.setHighlightColor(0);
        descr.setLinkTextColor(getResources().getColor(R.color.new_linkup_color_primary));
    }


}
