/*
 * Collects a country prefix and a phone number and passes them to the activity-scoped
 * AuthViewModel. Country updates from the view model rewrite the prefix field and the number's
 * input filters, and tapping the prefix calls the view model's onCountryClick. onStart clears the
 * toolbar's navigation icon, enables Send only while the number field is non-empty and sets the
 * click listeners; onStop removes those listeners along with the text subscription.
 */
package com.solvedor.com.auth.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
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
import com.solvedor.com.fragment.BaseAppCompatFragment;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.view.AppCompatEditTextCustom;

import io.reactivex.disposables.Disposable;

/**
 * Fragment enter phoneNumber interface
 */
@NavigationBar(title = "auth_phone_number_title")
public class AuthPhoneNumberFragment extends BaseAppCompatFragment {

    private AppCompatEditTextCustom etPhoneNumber;
    private AppCompatEditText etCountryCode;
    private AppCompatButton btnSend;

    private Disposable phoneNumberDisposable;

    private AuthViewModel authViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Shared with the other auth fragments because it is scoped to the host AppCompatActivity.
        authViewModel = ViewModelProviders.of((AppCompatActivity) context).get(AuthViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_phone_number, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnSend = view.findViewById(R.id.btn_send);
        etCountryCode = view.findViewById(R.id.et_country_code);
        etPhoneNumber = view.findViewById(R.id.et_phone_number);

        // Bound to this fragment's view lifecycle. Each country update refreshes the prefix and the
        // input filters.
        authViewModel.observeCountry(getViewLifecycleOwner(), this::onCountryChanged);

        // Saves 0 as the SMS timer start time every time this view is created; the SMS code
        // fragment gives its timer view model a saver over the same shared preferences.
        new SmsTimerStartTimeSaver(SftyApplication.getSharedPrefs()).saveStartTime(0L);
    }

    @Override
    public void onStart() {
        super.onStart();
        displayHomeButtonInActionBar();
        observePhoneNumberInput();
        btnSend.setOnClickListener(view -> onSendButtonClick());
        etCountryCode.setOnClickListener(this::onCountryCodeClick);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispose();
        btnSend.setOnClickListener(null);
        etCountryCode.setOnClickListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.clear();
    }

    private void displayHomeButtonInActionBar() {
        if (mBaseActivity == null) return;

        Toolbar toolBar = mBaseActivity.findViewById(R.id.toolbar_main_material_layout);

        // Removes the navigation icon, unlike the password and SMS code screens, which add a back
        // arrow when none is set.
        if (toolBar != null) {
            toolBar.setNavigationIcon(null);
        }
    }

    private void observePhoneNumberInput() {
        // Clears the previous subscription so each onStart leaves exactly one watcher.
        dispose();
        // Enables Send for any non-empty number: "" has length 0 and disables it, "5" has length 1
        // and enables it. The second distinctUntilChanged skips edits that keep the same length.
        phoneNumberDisposable = RxTextView.textChanges(etPhoneNumber).map(CharSequence::toString).distinctUntilChanged()
                .map(String::length)
                .distinctUntilChanged()
                .subscribe(intLength -> btnSend.setEnabled(intLength != 0));
    }

    private void onCountryChanged(Country country) {
        // The country's prefix gets a leading plus, e.g. prefix 44 is shown as +44.
        String countryCode = "+"+country.getPrefix();
        etCountryCode.setText(countryCode);

        // The filters depend on the selected country, so they are reapplied on every change.
        PhoneNumberHelper.applyInputFiltersForPhoneNumber(etPhoneNumber, country);
    }

    private void onSendButtonClick() {
        String value = etPhoneNumber.getText().toString();
        authViewModel.setPhoneNumber(value);
    }

    private void onCountryCodeClick(View countryCodeView) {
        authViewModel.onCountryClick();
    }

    private void dispose() {
        if (phoneNumberDisposable != null) {
            phoneNumberDisposable.dispose();
        }
    }

}
