/*
 * Lets the user type a new password twice and saves it through the activity-scoped AuthViewModel.
 * onStart subscribes to both fields' text and enables Save only while both pass
 * Validator.validatePassword and match. onStop removes the click listener and disposes that
 * subscription, so the two methods must stay paired. Tapping Save hands the first field's text to
 * the view model and pops this fragment off the back stack.
 */
package com.solvedor.com.auth.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.solvedor.com.R;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.auth.viewmodel.AuthViewModel;
import com.solvedor.com.databinding.AuthNewPasswordBinding;
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.validator.Validator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment for setting a new password
 */
@NavigationBar(title = "auth_set_password_title")
public class AuthNewPasswordFragment extends BaseAppCompatFragment {

    private Disposable passwordValidateDisposable;
    private AuthViewModel authViewModel;

    private AuthNewPasswordBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the host activity, so this is the same AuthViewModel instance the other auth
        // fragments get; the host must be an AppCompatActivity or the cast fails.
        authViewModel = ViewModelProviders.of((AppCompatActivity) context).get(AuthViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later calls return the root of the existing
        // binding.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_auth_new_password, container, false);
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops the subscription left by an earlier start, so only one validator drives the
        // Save button.
        if (passwordValidateDisposable != null) {
            passwordValidateDisposable.dispose();
        }
        // combineLatest waits until both fields have emitted, and RxTextView.textChanges emits the
        // current text on subscribe, so the button state is set at once. If both texts pass
        // validation but differ, e.g. "abc123" and "abc124", the result is false.
        passwordValidateDisposable = Observable.combineLatest(
                observePasswordChanges(binding.etPassword), observePasswordChanges(binding.etConfirmPassword),
                (password, confirmPassword) -> Validator.validatePassword(password)
                        && Validator.validatePassword(confirmPassword)
                        && TextUtils.equals(password, confirmPassword)
        ).subscribe(enabled -> binding.btnSave.setEnabled(enabled));
        binding.btnSave.setOnClickListener(view -> {
            authViewModel.setNewPassword(binding.etPassword.getText().toString());
            getFragmentManager().popBackStack();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.btnSave.setOnClickListener(null);
        if (passwordValidateDisposable != null) {
            passwordValidateDisposable.dispose();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item, so this screen shows an empty options menu.
        menu.clear();
    }

    private Observable<String> observePasswordChanges(TextView targetView) {
        // distinctUntilChanged skips repeated identical text, so the combiner only reruns on a
        // real change.
        return RxTextView.textChanges(targetView).map(CharSequence::toString).distinctUntilChanged();
    }

}
