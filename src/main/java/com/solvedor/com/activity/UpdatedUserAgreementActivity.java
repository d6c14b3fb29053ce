/*
 * Shows the updated user agreement in a WebView and records the user's choice. Accept sends a
 * request only after the accept-terms box is ticked. Skip sends a request at once but is offered
 * only when the user allows it. Both requests carry the send-email flag. Either response closes
 * the screen with RESULT_OK. Back asks for confirmation and then closes the whole task.
 */
package com.solvedor.com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.dialog.BaseDialog;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.WebViewPdfHelper;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;

public class UpdatedUserAgreementActivity extends BaseAppCompatActivity {

    /**
     * Gates the accept button. Tapping accept while this is false does nothing.
     */
    private boolean acceptTerms = false;
    private boolean sendEmail = false;
    private String userAgreementUrl;
    /**
     * The checkboxes are TextViews whose text switches between checked and unchecked icon-font
     * strings.
     */
    private TextView checkBoxAcceptTerms;
    private TextView checkBoxSendEmail;
    /**
     * Stays 0 and the URL stays null when no app config is available, so no page is loaded.
     */
    private int userAgreementId;
    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.activity_updated_user_agreement_button_accept: {
                if (acceptTerms) {
                    showProgressDialog();
                    UserWebHelper.acceptUserAgreement(userAgreementId, sendEmail);
                }
                break;
            }
            case R.id.activity_updated_user_agreement_container_send_email:
                sendEmail = !sendEmail;
                if (sendEmail) {
                    checkBoxSendEmail.setText(R.string.material_font_icon_checked);
                } else {
                    checkBoxSendEmail.setText(R.string.material_font_icon_unchecked);
                }
                break;
            case R.id.activity_updated_user_agreement_container_accept_terms:
                acceptTerms = !acceptTerms;
                if (acceptTerms) {
                    checkBoxAcceptTerms.setText(R.string.material_font_icon_checked);
                } else {
                    checkBoxAcceptTerms.setText(R.string.material_font_icon_unchecked);
                }
                break;
            case R.id.activity_updated_user_agreement_button_skip:
                // Skip does not need the terms box to be ticked.
                showProgressDialog();
                UserWebHelper.skipUserAgreement(userAgreementId, sendEmail);
                break;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no user in the extras the screen closes at once with RESULT_OK, and the layout is
        // never inflated.
        final User user = (User) getIntent().getExtras().getSerializable("extra_user");
        if (user == null) {
            navigateToMainActivity();
        } else {
            setContentView(R.layout.activity_updated_user_agreement);
            initToolbar(R.id.toolbar_main_material_layout, getAppString("new_user_agreement"));
            final AppConfig appConfig = AppConfigHelper.fetchAppConfig();
            if (appConfig != null) {
                userAgreementId = appConfig.getAgreementId();
                userAgreementUrl = appConfig.getAgreementUrl();
            }
            initViews(user);
            initWebView();
        }
    }

    @Override
    public void onBackPressed() {
        // On confirmation, finishAffinity closes this activity and the ones below it in the task.
        BaseDialog.showAlertLogout(this, "you_want_to_exit", this::finishAffinity);
    }

    private void initWebView() {
        WebView webView = findViewById(R.id.activity_updated_user_agreement_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tap goes to the PDF helper. Returning true stops the WebView from
                // loading the URL itself.
                WebViewPdfHelper.handlePdfUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress dialog shown before the agreement page loads.
                dismissProgressDialog();
            }
        });
        if (userAgreementUrl != null) {
            showProgressDialog();
            webView.loadUrl(userAgreementUrl);
        }
    }

    private void initViews(User user) {
        checkBoxAcceptTerms = findViewById(R.id.activity_updated_user_agreement_check_box_accept_terms);
        checkBoxSendEmail = findViewById(R.id.activity_updated_user_agreement_check_box_send_email);

        findViewById(R.id.activity_updated_user_agreement_button_accept).setOnClickListener(onClickListener);
        findViewById(R.id.activity_updated_user_agreement_container_accept_terms).setOnClickListener(onClickListener);
        // The skip button only gets a listener when the user may skip, and otherwise it is hidden.
        if (user.isUserAgreementShowSkipButton()) {
            findViewById(R.id.activity_updated_user_agreement_button_skip).setOnClickListener(onClickListener);
        } else {
            findViewById(R.id.activity_updated_user_agreement_button_skip).setVisibility(View.GONE);
        }
        // The send-email option is hidden when the email was already sent or the user has no email
        // address.
        if (user.isUserAgreementEmailSent() || TextUtils.isEmpty(user.getEmail())) {
            findViewById(R.id.activity_updated_user_agreement_container_send_email).setVisibility(View.GONE);
        } else {
            findViewById(R.id.activity_updated_user_agreement_container_send_email).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onResponse(final int requestCode, final Bundle responseData) {
        super.onResponse(requestCode, responseData);
        switch (requestCode) {
            case WebServiceConstants.KEY_ON_ACCEPT_USER_AGREEMENT:
            case WebServiceConstants.KEY_ON_SKIP_USER_AGREEMENT: {
                // Accept and skip are handled the same way: the progress dialog shown on the tap
                // is dismissed and the screen closes.
                dismissProgressDialog();
                navigateToMainActivity();
                break;
            }
        }
    }

    /**
     * Navigates to main activity.
     */
    private void navigateToMainActivity() {
        // No activity is started here. The caller only receives RESULT_OK as this screen finishes.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
