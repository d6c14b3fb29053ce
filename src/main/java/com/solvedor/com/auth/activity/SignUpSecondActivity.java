/*
 * Second sign-up step. It takes the AuthInfo from the first step and adds email, password, device
 * type and last known location, then submits it through AuthWebHelper.signUp once the terms box is
 * checked. parseTerms fills the terms sentence and turns its two inserted phrases into links to
 * the agreement and about screens. The matching server response in onResponse records the
 * analytics id and moves on to SignUpThirdActivity.
 */
package com.solvedor.com.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.settings.AboutActivity;
import com.solvedor.com.activity.settings.UserAgreementActivity;
import com.solvedor.com.helper.validator.SignUpValidator;
import com.solvedor.com.models.AuthInfo;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.response.UserResponse;

@Deprecated
public class SignUpSecondActivity extends BaseAppCompatActivity {

    /**
     * Regex for the literal placeholder "[[s]]"; parseTerms replaces its first occurrence twice,
     * so the first placeholder gets the terms text and the second gets the policy text.
     */
    private static final String STRING_PATTERN = "\\[\\[s]]";

    protected EditText mEditTextEmail;
    protected EditText mEditTextEmailConfirm;
    protected EditText mEditTextPassword;
    protected TextView mTextViewPolicy;
    protected CheckBox mCheckBoxAccept;
    protected Button mButton;

    protected String mTermOfUse;
    protected String mPrivacyPolicy;

    protected AuthInfo mAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_second);
        initToolbar(R.id.toolbar_main_layout, getAppString("register_mail_title"));

        // If this extra is missing, signUp validates the input but sends nothing.
        mAuthInfo = (AuthInfo) getIntent().getSerializableExtra("extra_auth_info");

        mEditTextEmail = findViewById(R.id.activity_sign_up_second_et_email);
        mEditTextEmailConfirm = findViewById(R.id.activity_sign_up_second_et_email_confirm);
        mEditTextPassword = findViewById(R.id.activity_sign_up_second_et_password);
        mTextViewPolicy = findViewById(R.id.activity_sign_up_second_tv_policy);
        mCheckBoxAccept = findViewById(R.id.activity_sign_up_second_check_box);
        mButton = findViewById(R.id.activity_sign_up_second_btn_create);

        parseTerms();

        mButton.setOnClickListener(view -> signUp());
    }

    @Override
    public void onResponse(int command, Bundle data) {
        super.onResponse(command, data);
        // Command 7 carries a UserResponse under "extra_response". The analytics id is set only
        // when the user and its contact exist, but the progress bar is dismissed and next runs
        // even when the response is null.
        if (command == 7) {
            UserResponse userResponse = (UserResponse) data.getSerializable("extra_response");
            if (userResponse != null) {
                User user = userResponse.getUser();
                if (user != null && user.getContact() != null) {
                    SftyApplication.setAnalyticsUserId(user.getContact().getId());
                }
            }
            dismissProgressBarInActionBar();
            next();
        }
    }

    protected void signUp() {
        String email = mEditTextEmail.getText().toString();
        String emailConfirm = mEditTextEmailConfirm.getText().toString();
        String password = mEditTextPassword.getText().toString();

        if (SignUpValidator.getInstance().validateSecond(email, emailConfirm, password, this)) {
            if (mAuthInfo != null) {
                mAuthInfo.setEmail(email);
                mAuthInfo.setPassword(password);
                mAuthInfo.setDeviceType("android");

                // Without a known location, both coordinates are sent as 0.0.
                LatLng lastLocation = SftyApplication.fetchLastLocation();
                if (lastLocation != null) {
                    mAuthInfo.setLatitude(lastLocation.latitude);
                    mAuthInfo.setLongitude(lastLocation.longitude);
                } else {
                    mAuthInfo.setLatitude(0.0);
                    mAuthInfo.setLongitude(0.0);
                }

                // The terms box is checked only after the email and password pass validation, so
                // the "accept terms" toast appears only for otherwise valid input.
                if (mCheckBoxAccept.isChecked()) {
                    showProgressBarInActionBar();
                    AuthWebHelper.signUp(mAuthInfo);

                } else {
                    Toast.makeText(SftyApplication.getAppContext(),
                            mLocalizedStrings.getMessage("should_accept_terms"),
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    protected void parseTerms() {
        String text = mLocalizedStrings.getMessage("accept_terms");

        mTermOfUse = mLocalizedStrings.getMessage("terms_of_use");
        mPrivacyPolicy = mLocalizedStrings.getMessage("privacy_policy");

        // E.g. "Accept [[s]] and [[s]]" becomes "Accept Terms of Use and Privacy Policy", using
        // the localized values of the two phrases.
        text = text.replaceFirst(STRING_PATTERN, mTermOfUse)
                .replaceFirst(STRING_PATTERN,  mPrivacyPolicy);

        // Setting LinkMovementMethod lets ClickableSpans receive taps and makes the TextView keep
        // its text as a Spannable, which the cast below relies on.
        mTextViewPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewPolicy.setText(text);
        mTextViewPolicy.setFocusable(false);

        Spannable spanText = (Spannable) mTextViewPolicy.getText();

        makeTextLink(text, mTermOfUse, spanText);
        makeTextLink(text, mPrivacyPolicy, spanText);
    }

    protected void makeTextLink(String text, final String subString, Spannable spanText) {
        // Uses the last occurrence of the phrase. If the phrase is missing, startIndex is -1 and
        // setSpan throws; the catch leaves that phrase unlinked.
        int startIndex = text.lastIndexOf(subString);
        int endIndex = subString.length() + startIndex;
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tapped span is identified by comparing its phrase with the stored fields. If
                // both phrases are equal strings, both links open the agreement screen.
                if (subString.equals(mTermOfUse)) {
                    startActivity(new Intent(SignUpSecondActivity.this,
                                    UserAgreementActivity.class));
                } else if (subString.equals(mPrivacyPolicy)) {
                    startActivity(new Intent(SignUpSecondActivity.this, AboutActivity.class));
                }
            }
        };

        try {
            spanText.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.blue_link)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void next() {
        Intent intent = new Intent(SignUpSecondActivity.this, SignUpThirdActivity.class);
        // Clears the task, so Back from the final sign-up screen cannot reopen the sign-up forms.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
