/*
 * Deprecated email-and-password sign-in screen: the login button sends the credentials through
 * AuthWebHelper and shows a progress dialog, and results come back through the base activity's
 * onResponse, onCheckResponse and error hooks, matched by request key 4. A successful response
 * opens the alarm screen when the returned user has an alarm id, otherwise the dashboard, and
 * finishes this activity. The login button is disabled while a request is pending and re-enabled
 * by onCheckResponse or a response error for this key, or by any network error. Links open the
 * AuthActivity sign-up flow and the forgot-password screen.
 */
package com.solvedor.com.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pixate.freestyle.PixateFreestyle;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.annotation.NavigationBar;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.eventbus.NetworkErrorWSE;
import com.solvedor.com.eventbus.ResponseErrorWSE;
import com.solvedor.com.helper.BuildConfigHelper;
import com.solvedor.com.helper.GradientTextUtils;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;
import com.solvedor.com.service.retrofit.response.UserResponse;

import java.sql.SQLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign in activity.
 */
@Deprecated
@NavigationBar(title = "login_title")
public class LoginActivity extends BaseAppCompatActivity {

    // Request key of the login request
    private static final int AUTH_OEMAIL_PASSWORD = 4;

    protected Button mButtonLogIn;

    protected EditText mEditTextLogin;
    protected EditText mEditTextPassword;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        SettingsStorageHelper.setJustLaunched(true);

        // The title view is shown with a gradient only when BuildConfigHelper.isFlavorGet is true;
        // in other builds it is hidden.
        if (BuildConfigHelper.isFlavorGet()) {
            GradientTextUtils.drawGradient(this, R.id.title);
            findViewById(R.id.title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title).setVisibility(View.GONE);
        }
        mEditTextLogin = findViewById(R.id.activity_login_et_login);
        mEditTextPassword = findViewById(R.id.activity_login_et_password);

        final LoginActivity activity = this;
        // The lambda reads mButtonLogIn only when it fires, so it works although the button is
        // looked up further down. Done with a non-empty login clicks the button, whose own handler
        // also checks the password; returning false leaves the event unconsumed.
        mEditTextPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && !TextUtils.isEmpty(activity.mEditTextLogin.getText())) {
                activity.mButtonLogIn.callOnClick();
            }
            return false;
        });

        PixateFreestyle.setStyleClass(mEditTextLogin, "LoginActivityLogin");
        PixateFreestyle.setStyleClass(mEditTextPassword, "LoginActivityPassword");

        mButtonLogIn = findViewById(R.id.activity_login_btn_login);
        mButtonLogIn.setOnClickListener(v -> {
            String email = activity.mEditTextLogin.getText().toString();
            String password = activity.mEditTextPassword.getText().toString();
            // Both fields must be non-empty; the email is sent untrimmed, unlike on the
            // forgot-password screen.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                // Disabling the button before sending blocks a second login request while the
                // first is pending; the response and error handlers re-enable it.
                activity.enableLoginButton(false);

                activity.hideKeyboard();
                activity.showProgressDialog();
                AuthWebHelper.login(email, password);
            }
        });

        TextView textViewSignUp = findViewById(R.id.activity_login_btn_sign_up);
        textViewSignUp.setOnClickListener(this::navigateToAuthActivity);
        PixateFreestyle.setStyleClass(textViewSignUp, "AppTextBold");

        TextView textViewForgotPassword = (TextView) findViewById(
                R.id.activity_login_tv_forgot_password);
        textViewForgotPassword.setOnClickListener(this::navigateToForgotPasswordActivity);
        PixateFreestyle.setStyleClass(textViewForgotPassword, "AppText");
    }

    @Override
    protected void onCheckResponse(final int requestKey, final Bundle resultData) {
        super.onCheckResponse(requestKey, resultData);

        // Only the login key closes the progress dialog and re-enables the button here; other keys
        // are left to the base class.
        if (requestKey == AUTH_OEMAIL_PASSWORD) {
            dismissProgressDialog();
            enableLoginButton(true);
        }
    }

    @Override
    public void onResponse(final int requestKey, final Bundle resultData) {
        super.onResponse(requestKey, resultData);

        if (requestKey == AUTH_OEMAIL_PASSWORD) {
            dismissProgressDialog();

            // If the response extra is missing, the dialog is dismissed and the screen stays
            // without navigating.
            UserResponse userResponse = (UserResponse) resultData.getSerializable("extra_response");
            if (userResponse != null) {
                // The alarm id picks the destination: non-null opens the alarm screen in start
                // mode, null opens the dashboard.
                if (userResponse.getUser().getAlarmId() != null) {
                    navigateToAlarmActivity();
                } else {
                    navigateToMainActivity();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume deletes every row of the cached-URL table and clears both fields, so
        // returning from another screen starts with empty credentials. A SQL failure is printed
        // and the fields are still cleared.
        try {
            new DatabaseManager().getHelper().getCachedUrlDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        mEditTextLogin.setText("");
        mEditTextPassword.setText("");
    }

    @Override
    protected void onResponseAuthError() {
        // An auth error only closes the progress dialog; the button is re-enabled through the
        // error handlers below.
        dismissProgressDialog();
    }

    /**
     * With sticky = true on the main thread, an error posted with postSticky before this activity
     * registered is still delivered. The button is re-enabled before the base handler runs, and
     * only for the login key.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onResponseError(ResponseErrorWSE event) {
        if (event.mRequestKey == AUTH_OEMAIL_PASSWORD) {
            enableLoginButton(true);
        }

        super.onResponseError(event);
    }

    /**
     * Any network error re-enables the button, whichever request failed.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetworkError(NetworkErrorWSE event) {
        enableLoginButton(true);

        super.onNetworkError(event);
    }

    /**
     * Both fields are handled because either one may hold focus.
     */
    protected void hideKeyboard() {
        SftyApplication.hideKeyboard(mEditTextLogin);
        SftyApplication.hideKeyboard(mEditTextPassword);
    }

    /**
     * Both destinations finish this activity, so back does not return to the login screen.
     */
    protected void navigateToMainActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    private void navigateToAlarmActivity() {
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("extra_alarm_start_mode", true);
        startActivity(intent);
        finish();
    }

    /**
     * Sign-up and forgot-password open on top without finishing, so back returns here and onResume
     * clears the fields.
     */
    protected void navigateToAuthActivity(View v) {
        hideKeyboard();

        Intent intent = new Intent(this, AuthActivity.class);
        startActivity(intent);
    }

    protected void navigateToForgotPasswordActivity(View v) {
        hideKeyboard();

        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    private void enableLoginButton(boolean isEnabled) {
        mButtonLogIn.setEnabled(isEnabled);
    }
}
