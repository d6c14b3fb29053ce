/*
 * First step of phone-based sign-up. It collects first and last name and a phone number, with the
 * prefix taken from a country picker filled on a background thread. The first press of the button
 * calls activatePhone, and its response in onResponse locks the entered fields and shows the SMS
 * code input. A press with a code typed calls checkSmsCode, and the confirming response hands the
 * built AuthInfo to SignUpSecondActivity. mSmsSent and mAuthInfo carry state between these two
 * presses.
 */
package com.solvedor.com.auth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.CountriesDialog;
import com.solvedor.com.helper.PhoneNumberHelper;
import com.solvedor.com.helper.validator.SignUpValidator;
import com.solvedor.com.models.AuthInfo;
import com.solvedor.com.models.Country;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.response.RegistrationUserResponse;
import com.solvedor.com.storage.repositories.CountryRepository;
import com.solvedor.com.view.CombinedButtonSimple;

@Deprecated
public class SignUpFirstActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String ANALYTICS_FLOW_ID = "OnlyRegFlow";

    protected EditText mEditTextFirstName;
    protected EditText mEditTextPhoneNumber;
    protected EditText mEditTextSmsCode;
    protected EditText mEditTextLastName;
    protected TextView mTextViewPrefix;
    protected Button mButton;
    protected CombinedButtonSimple mCountryButton;

    protected CountriesDialog mCountriesDialog;
    /**
     * Set to true once the activation response arrives; after that, pressing the button with no
     * code shows the "already sent" dialog instead of requesting another SMS.
     */
    protected boolean mSmsSent;
    /**
     * Built in validate from the entered name and phone, given the SMS code, and passed to the
     * next screen in next.
     */
    protected AuthInfo mAuthInfo;
    protected View mVerificationContainer;
    protected CountryRepository mCountryRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_first);
        initToolbar(R.id.toolbar_main_layout, getAppString("register_phone_title"));

        mEditTextFirstName = findViewById(R.id.activity_sign_up_first_et_first_name);
        mEditTextLastName = findViewById(R.id.activity_sign_up_first_et_last_name);
        mEditTextPhoneNumber = findViewById(R.id.edit_text_phone_number);
        mEditTextSmsCode = findViewById(R.id.activity_sign_up_first_et_sms_code);
        mTextViewPrefix = findViewById(R.id.edit_text_phone_number_prefix);
        mButton = findViewById(R.id.activity_sign_up_first_btn_validate);
        mCountryButton = findViewById(R.id.activity_sign_up_first_btn_country);
        mVerificationContainer = findViewById(R.id.activity_sign_up_first_ll_verification);


        initCountryButton();

        mButton.setOnClickListener(this);
        // The button label follows the code field: any typed character shows "continue", and an
        // empty field shows the "validate number" text.
        mEditTextSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mButton.setText(mLocalizedStrings.getMessage(s.length() > 0 ? "continue" : "validate_number_with_sms"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResponse(int command, Bundle data) {
        super.onResponse(command, data);
        // KEY_ON_ACTIVATE_PHONE means the SMS was sent. The name, phone and country are locked so
        // the code is checked against the number it went to. KEY_ON_CHECK_SMS_CODE means the code
        // was accepted.
        switch (command) {
            case WebServiceConstants.KEY_ON_ACTIVATE_PHONE:
                dismissProgressBarInActionBar();
                mSmsSent = true;
                mVerificationContainer.setVisibility(View.VISIBLE);
                mEditTextPhoneNumber.setEnabled(false);
                mEditTextFirstName.setEnabled(false);
                mEditTextLastName.setEnabled(false);
                mCountryButton.setOnClickListener(null);
                showSignUpStatusAlertDialog("verify_code_sent");
                // The analytics user id is set only when the response and its user are both
                // present; the rest of this case runs either way.
                RegistrationUserResponse registrationUserResponse =
                        (RegistrationUserResponse) data.getSerializable("extra_response");
                if (registrationUserResponse != null &&
                        registrationUserResponse.getUser() != null) {
                    SftyApplication.setAnalyticsUserId(registrationUserResponse.getUser().getAnalyticsId());
                }
                break;
            case WebServiceConstants.KEY_ON_CHECK_SMS_CODE:
                dismissProgressBarInActionBar();
                next();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // mCountriesDialog is created in initCountryButton during onCreate, so it already exists
        // by the time the activity pauses.
        mCountriesDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_sign_up_first_btn_validate) {
            validate();

        } else if (v.getId() == R.id.activity_sign_up_first_btn_country) {
            // The country button gets this listener only after the repository has loaded (see
            // initCountryButton), and it loses it once the SMS is sent, so the dialog opens only
            // between those two points.
            mCountriesDialog.show();
        }
    }

    protected void validate() {
        SftyApplication.hideKeyboard(mEditTextFirstName);
        SftyApplication.hideKeyboard(mEditTextLastName);
        SftyApplication.hideKeyboard(mEditTextPhoneNumber);
        SftyApplication.hideKeyboard(mEditTextSmsCode);

        String firstName = mEditTextFirstName.getText().toString();
        String lastName = mEditTextLastName.getText().toString();
        String prefix = mTextViewPrefix.getText().toString();
        String number = mEditTextPhoneNumber.getText().toString();

        String phone = prefix + number;

        // The validator sees the raw prefix plus the number, before any leading zero is removed
        // below.
        if (SignUpValidator.getInstance().validateFirst(firstName, lastName, phone, this)) {
            // For any prefix other than "+38", a number longer than two digits that starts with
            // '0' loses that zero, e.g. "+44" and "07123" become "+447123". With "+38", or with
            // "012", the phone stays as typed.
            if (!prefix.equals("+38") && number.length() > 2 && number.charAt(0) == '0') {
                phone = prefix + number.substring(1, number.length()); // remove first '0'
            }

            String smsCode = mEditTextSmsCode.getText().toString().trim();

            // A typed code always takes this path. mAuthInfo is built here only if no activation
            // ran in this instance; otherwise the name and phone saved at activation are kept, and
            // the locked fields cannot differ from them anyway.
            if (!smsCode.equals("")) {
                if (mAuthInfo == null) {
                    mAuthInfo = new AuthInfo();
                    mAuthInfo.setFirstName(firstName);
                    mAuthInfo.setLastName(lastName);
                    mAuthInfo.setPhone(phone);
                }
                mAuthInfo.setSmsCode(smsCode);
                showProgressBarInActionBar();
                 AuthWebHelper.checkSmsCode(phone, smsCode);
            } else if (!mSmsSent) {
                if (!number.equals("")) {
                    mAuthInfo = new AuthInfo();
                    mAuthInfo.setFirstName(firstName);
                    mAuthInfo.setLastName(lastName);
                    mAuthInfo.setPhone(phone);
                    showProgressBarInActionBar();
                     AuthWebHelper.activatePhone(phone);
                }
            } else {
                showSignUpStatusAlertDialog("sms_has_already_been_sent");
            }
        }
    }

    protected void initCountryButton() {
        mCountriesDialog = new CountriesDialog(this);

        // Load the country list off the main thread, then wire up the UI
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCountryRepository = new CountryRepository(SignUpFirstActivity.this);

                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The default country is applied before the click listener and the dialog
                        // callback are attached, so a user cannot pick a country before the
                        // default is set.
                        initDefaultFlagTitleAndIcon();

                        mCountryButton.setOnClickListener(SignUpFirstActivity.this);

                        mCountriesDialog.setListener(new CountriesDialog.CountriesDialogListener() {
                            @Override
                            public void onCountryChanged(final Country country) {
                                setCountry(country);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    protected void initDefaultFlagTitleAndIcon() {
        setCountry(mCountryRepository.getDefaultCountry());
    }

    /**
     * A null country changes nothing. For a non-null country each null field is skipped on its
     * own, but the number is always cleared, so digits typed under the previous prefix and input
     * filters do not carry over.
     */
    protected void setCountry(Country country) {
        if (country != null) {
            if (country.getTitle() != null) {
                mCountryButton.setText(country.getTitle());
            }
            if (country.getIconUrl() != null) {
                mCountryButton.setImage(country.getIconUrl());
            }
            if (country.getPrefix() != null) {
                // The stored prefix has no plus sign, e.g. "44" shows as "+44"; validate reads
                // this text back as the start of the phone.
                mTextViewPrefix.setText("+" + country.getPrefix());
                PhoneNumberHelper.applyInputFiltersForPhoneNumber(mEditTextPhoneNumber, country);
            }

            mEditTextPhoneNumber.setText("");
            mCountryButton.invalidate();
        }
    }

    /**
     * The message argument is a localization key looked up through mLocalizedStrings, not display
     * text.
     */
    protected void showSignUpStatusAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpFirstActivity.this);
        builder.setCancelable(true);
        builder.setTitle(mLocalizedStrings.getMessage("information"));
        builder.setPositiveButton(mLocalizedStrings.getMessage("ok_title"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(mLocalizedStrings.getMessage(message));
        builder.create().show();
    }

    /**
     * finish removes this screen, so Back from the second step does not return to the SMS form.
     */
    protected void next() {
        Intent intent = new Intent(this, SignUpSecondActivity.class);
        intent.putExtra("extra_auth_info", mAuthInfo);
        startActivity(intent);
        finish();
    }
}
