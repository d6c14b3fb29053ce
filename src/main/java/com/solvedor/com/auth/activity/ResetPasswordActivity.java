/*
 * Completes a password reset opened from a deep link that carries a token and an organization id.
 * The user types the new password twice, and a matching, non-empty pair starts one RxJava chain.
 * The chain resets the password, logs the local user out, and signs in with the returned login
 * name and the new password. It then stores the user and auth token and opens the alarm screen or
 * the dashboard. The chain's Disposable is kept so onDestroy can cancel a request still in flight.
 */
package com.solvedor.com.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.activity.helpme.AlarmActivity;
import com.solvedor.com.dashboard.DashboardActivity;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.UserHelper;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ResetPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String RESET_PASSWORD = "reset_password";
    /**
     * Holds the running reset/login chain from resetPassword; onDestroy disposes it and sets it
     * back to null.
     */
    private Disposable mDisposable;
    private EditText mEditTextNew;
    private EditText mEditTextConfirmNew;

    private String mOrganizationId;
    private String mPasswordToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initToolbar(R.id.toolbar_main_layout, getString(R.string.app_name));

        // Either extra may be null if the screen was started without them; both are passed to
        // resetPasswordRx unchanged.
        mOrganizationId = getIntent().getStringExtra("extra_deep_link_organization_id");
        mPasswordToken = getIntent().getStringExtra("extra_deep_link_token");

        mEditTextNew = findViewById(R.id.activity_reset_password_new);
        mEditTextConfirmNew = findViewById(R.id.activity_reset_password_new_confirm);

        Button buttonReset = findViewById(R.id.activity_reset_password_button);
        buttonReset.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_reset_password_button) {
            String newPass = mEditTextNew.getText().toString();
            String confirmNewPass = mEditTextConfirmNew.getText().toString();
            // An empty password and a mismatch give the same toast, e.g. "abc" against "abd", or
            // "" against "".
            if (TextUtils.isEmpty(newPass)
                    || !newPass.equals(confirmNewPass)) {
                showToast(getAppString("password_not_match"));
                return;
            }
            resetPassword(newPass);

        }
    }

    private void resetPassword(String newPass) {
        // The reset emits a login name. The local logout runs before the login request, so the
        // insertCurrentUser and setAuthToken calls further down are the last writes of user state.
        mDisposable = AuthWebHelper.resetPasswordRx(newPass, mPasswordToken, mOrganizationId)
                .doOnSuccess(loginName -> UserHelper.getInstance().logout(this, false))
                .flatMap(loginName -> AuthWebHelper.loginRx(loginName, newPass))
                .doOnSuccess(user -> {
                    DbModelsStorageHelper.insertCurrentUser(user);
                    // The stored token is replaced only when the login response has one; otherwise
                    // AuthTokenHelper keeps its current value.
                    if (user.getAuthToken() != null) {
                        AuthTokenHelper.getInstance().setAuthToken(user.getAuthToken());
                    }
                })
                .doOnSubscribe(disposable -> showProgressDialog())
                .doOnEvent((userResponse, throwable) -> dismissProgressDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // A user with a pending alarm id goes to the alarm screen in start mode; any
                    // other user goes to the dashboard.
                    if (user.getAlarmId() != null) {
                        navigateToAlarmActivity();
                    } else {
                        navigateToMainActivity();
                    }
                }, this::onServerResponseError);
    }

    private void navigateToMainActivity() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // Clearing the task means Back from the dashboard cannot return to the reset form or
        // earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void navigateToAlarmActivity() {
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("extra_alarm_start_mode", true);
        startActivity(intent);
        finish();
    }
}
