/*
 * Lets the user request a password reset by email: the button sends the trimmed address through
 * AuthWebHelper and shows a progress bar, and the result comes back through onResponse, which
 * shows an info alert with finish as its callback.
 */
package com.solvedor.com.auth.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.service.retrofit.helper.AuthWebHelper;

public class ForgotPasswordActivity extends BaseAppCompatActivity {

    protected Button mButtonResetPassword;

    protected EditText mEditTextEmail;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        initToolbar(R.id.toolbar_main_layout,
                getAppString("forgot_password_title"));

        mEditTextEmail = findViewById(R.id.activity_forgot_password_et_email);
        mButtonResetPassword = findViewById(R.id.activity_forgot_password_btn_reset);

        final ForgotPasswordActivity activity = this;
        mButtonResetPassword.setOnClickListener(v -> {
            String email = activity.mEditTextEmail.getText().toString().trim();
            // Empty or whitespace-only input is ignored silently, since trimming turns "   " into
            // an empty string.
            if (!TextUtils.isEmpty(email)) {
                SftyApplication.hideKeyboard(activity.mEditTextEmail);
                showProgressBarInActionBar();
                AuthWebHelper.forgotPassword(email);
            }
        });
    }

    @Override
    public void onResponse(final int requestKey, final Bundle resultData) {
        super.onResponse(requestKey, resultData);

        // Request key of the forgot password request
        if (requestKey == 3) {
            // finish is handed to the alert as its callback instead of being called here, so the
            // screen stays until the alert invokes it.
            BaseDialog.showAlertOkButton(this, "info_restore_password", false, this::finish);
        }
    }
}
