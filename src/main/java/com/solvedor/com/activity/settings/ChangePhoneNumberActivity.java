/*
 * Changes the user's phone number in two stages, with mIsWaitingForConfirmCode telling which stage
 * is active. In the first stage the country code and phone number are joined and sent with
 * UserWebHelper.updateUserPhoneNumber. The server's answer arrives in onResponse and switches the
 * screen to the code stage. In that stage the entered code is sent with confirmSmsCode, and its
 * answer finishes the screen with the number as the result. The country code field opens a country
 * list dialog; the confirmed choice goes to CountriesHelper, whose listener writes the "+" prefix
 * and sets the phone field's input filters. Back in the code stage returns to the phone stage
 * instead of leaving.
 */
package com.solvedor.com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.AdapterConfirmListener;
import com.solvedor.com.dialog.ListSelectionDialogFragment;
import com.solvedor.com.helper.CountriesHelper;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.AppCompatEditTextCustom;

/**
 * Activity for phone number changing.
 */
public class ChangePhoneNumberActivity extends BaseAppCompatActivity implements AdapterConfirmListener<Country> {

    /**
     * The same tag is used to show the dialog and, in onConfirmed, to find it again for dismissal.
     */
    private static final String COUNTRIES_DIALOG_TAG = "COUNTRIES_DIALOG";

    private AppCompatButtonCustom mButton;
    private AppCompatEditText mEditTextCountryCode;
    private TextView mDescription;
    private View mViewLock;
    private AppCompatEditTextCustom mEditTextPhone;
    private AppCompatEditTextCustom mEditTextConfirmCode;

    private boolean mIsWaitingForConfirmCode = false;
    /**
     * The full submitted number, the code field text followed by the digits, is kept so it can be
     * returned after confirmation. It is cleared when the user goes back to the phone stage.
     */
    private String mPhoneNumber;

    private CountriesHelper mCountriesHelper;

    private CountriesHelper.Listener mCountriesHelperListener = new CountriesHelper.Listener() {
        @Override
        public void onPhoneCodeChanged(Country country) {
            // For a country whose prefix is 44, the field shows "+44".
            String code = "+" + country.getPrefix();
            mEditTextCountryCode.setText(code);
            PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhone, country);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_phone_title"));
        displayHomeButtonInActionBar();

        mEditTextCountryCode = findViewById(R.id.activity_change_phone_number_country_code);
        mEditTextCountryCode.setOnClickListener(this::onClick);

        mEditTextPhone = findViewById(R.id.activity_change_phone_number_phone);
        // Both fields share one watcher, so the button reflects whichever field was edited last.
        mEditTextPhone.addTextChangedListener(mTextWatcher);

        mEditTextConfirmCode = findViewById(R.id.activity_change_phone_number_confirm_code);
        mEditTextConfirmCode.addTextChangedListener(mTextWatcher);
        // While the code field has focus, the window asks for the soft keyboard to stay visible.
        mEditTextConfirmCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        mDescription = findViewById(R.id.activity_change_phone_number_descr);
        mViewLock = findViewById(R.id.activity_change_phone_number_view_lock);

        mCountriesHelper = new CountriesHelper(this, mCountriesHelperListener);

        mButton = findViewById(R.id.activity_change_phone_number_button);
        mButton.setOnClickListener(this::onClick);
    }

    @Override
    public void onBackPressed() {
        // In the code stage, back returns to number entry and the activity stays open.
        if (mIsWaitingForConfirmCode) {
            mIsWaitingForConfirmCode = false;
            onChangeWaitingStatus();
        } else {
            hideSoftKeyboard(getCurrentFocus());
            super.onBackPressed();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_change_phone_number_button:
                updatePhoneNumber();
                break;
            case R.id.activity_change_phone_number_country_code:
                // The dialog opens with the currently selected country.
                ListSelectionDialogFragment.newInstance(mCountriesHelper.getSelectedCountry(), getAppString("choose_country_first"))
                        .show(getSupportFragmentManager(), COUNTRIES_DIALOG_TAG);
                break;
        }
    }

    @Override
    public void onConfirmed(Country item) {
        // The dialog is dismissed only if it is still attached; the country is applied either way.
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(COUNTRIES_DIALOG_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        mCountriesHelper.setCountry(item);
    }

    @Override
    public void onResponse(int requestCode, Bundle parametersBundle) {
        super.onResponse(requestCode, parametersBundle);
        switch (requestCode) {
            // KEY_ON_UPDATE_USER_PHONE_NUMBER moves the screen to the code stage.
            // KEY_ON_CONFIRM_CODE returns the submitted number under extra_phone with RESULT_OK.
            case WebServiceConstants.KEY_ON_UPDATE_USER_PHONE_NUMBER:
                dismissProgressDialog();

                mIsWaitingForConfirmCode = true;
                onChangeWaitingStatus();

                break;
            case WebServiceConstants.KEY_ON_CONFIRM_CODE:
                dismissProgressDialog();

                Intent intent = new Intent();
                intent.putExtra("extra_phone", mPhoneNumber);
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    /**
     * Description of stages, depending on what we waiting.
     */
    private void onChangeWaitingStatus() {
        if (mIsWaitingForConfirmCode) {
            // wait for confirm code
            mViewLock.setVisibility(View.VISIBLE);
            mDescription.setText(getAppString("st_phone_descr_code"));

            mEditTextConfirmCode.setVisibility(View.VISIBLE);
            // Clearing the field fires mTextWatcher with empty text, which disables the button
            // until a code is typed.
            mEditTextConfirmCode.setText("");

            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> mEditTextConfirmCode.requestFocus(), 250);
        } else {
            // wait for phone number
            if (!TextUtils.isEmpty(mPhoneNumber)) {
                // re-enable the button for the previously entered number
                mButton.setEnabled(true);
                // Clearing the number also makes a second back press skip this block and leave the
                // screen.
                mPhoneNumber = null;
            }

            mViewLock.setVisibility(View.GONE);
            mEditTextConfirmCode.setVisibility(View.GONE);
            mDescription.setText(getAppString("st_phone_descr_phone"));
        }
    }

    /**
     * Phone number changing or confirming submission. This depends on what we are waiting.
     */
    private void updatePhoneNumber() {
        if (mIsWaitingForConfirmCode) {
            String confirmCode = mEditTextConfirmCode.getText().toString();
            // An empty code only shows a toast, and no request is sent.
            if (TextUtils.isEmpty(confirmCode)) {
                Toast.makeText(this, getAppString("please_fill_in_all_required_fields"), Toast.LENGTH_LONG).show();
            } else {
                // confirm code
                showProgressDialog();
                UserWebHelper.confirmSmsCode(confirmCode);
            }
        } else {
            String countryCode = mEditTextCountryCode.getText().toString();
            String phone = mEditTextPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, getAppString("please_fill_in_all_required_fields"), Toast.LENGTH_LONG).show();
            } else {
                // set phone
                showProgressDialog();
                // For example, "+44" and "7700900123" are sent as "+447700900123", with no
                // separator between them.
                mPhoneNumber = countryCode + phone;
                UserWebHelper.updateUserPhoneNumber(mPhoneNumber);
            }
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is enabled for any non-empty text in either field. Its validity is not
            // checked here.
            mButton.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
