/*
 * Shows a web dashboard whose address arrives from the server: onCreate asks for a session and
 * shows a progress dialog, and onResponse loads the returned link. The dialog closes when the page
 * finishes. Links in the page are intercepted: tel:, sms: and mailto: go to the dialer, SMS and
 * email services, and all others go to WebViewPdfHelper. Back walks the WebView's history before
 * leaving, while the close menu item ends the screen at once.
 */
package com.solvedor.com.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.WebViewPdfHelper;
import com.solvedor.com.service.EmailService;
import com.solvedor.com.service.SmsService;
import com.solvedor.com.service.TelephonyService;
import com.solvedor.com.service.retrofit.helper.UserWebHelper;
import com.solvedor.com.service.retrofit.response.BaseResponse;

public class WebMduDashboardActivity extends BaseAppCompatActivity {

    /**
     * Set in onCreate and used by onResponse, which loads the dashboard into it once the session
     * response arrives.
     */
    private WebView mWebView;
    /**
     * Last SMS number and dialer URI handed to the services.
     */
    private String mPhoneNumber;
    private String mUriForDialer;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_mdu_dashboard);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("web_page"));
        // The dashboard address comes back through onResponse, so the page loads only after this
        // request returns; the progress dialog below covers both that wait and the page load.
        UserWebHelper.getSftyControlSession();
        showProgressDialog();
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The whole tel: URL is passed on, scheme included, while sms: and mailto: lose
                // their scheme first.
                if(url.startsWith("tel:")) {
                    startDialer(url);
                    return true;
                }

                if(url.startsWith("sms:")) {
                    // Strips the scheme and surrounding spaces, so "sms: 12345" gives "12345".
                    String phoneNumber = url.replace("sms:", "").trim();
                    startSms(phoneNumber);
                    return true;
                }

                if(url.startsWith("mailto:")) {
                    String email = url.replace("mailto:", "").trim();
                    startEmailClient(email);
                    return true;
                }

                WebViewPdfHelper.handlePdfUrl(view, url);
                // As in the phone and mail cases, returning true means the WebView never follows a
                // link on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps only the close button, dropping any items added before this
        // inflate.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_close_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_close) {
            // Ends the screen even if the WebView has pages to go back to.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        if(mWebView == null) {
            super.onBackPressed();
            return;
        }

        // Pages visited inside the dashboard are walked back one at a time; the activity closes
        // only once the WebView has no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onResponse(int type, Bundle responseData) {
        super.onResponse(type, responseData);
        // 155: dashboard session link received
        if (155 == type) {
            // Fallback address, used when the response carries no message.
            String serviceUrl = "https://stage-dashboard.vendor.example/agreements/3/dashboard";
            BaseResponse baseResponse = (BaseResponse) responseData.getSerializable("extra_response");
            if (baseResponse != null && !TextUtils.isEmpty(baseResponse.getMessage())) {
                // The message is taken as the dashboard link, with its host replaced by the
                // dashboard host before loading.
                serviceUrl = baseResponse.getMessage().replace("stage.vendor.example", "stage-dashboard.vendor.example");
            }
            if (serviceUrl != null) {
                // The progress dialog shown in onCreate stays up until this page finishes loading.
                mWebView.loadUrl(serviceUrl);
            }
        }
    }

    /**
    * Create the intent of DIALER activity.
    *
    * @param phone
    * a {@code String} with the phone number to call.
    */
    private void startDialer(final String phone) {
        mUriForDialer = phone;
        final TelephonyService.TelephonyResponse response
            = TelephonyService.getInstance().startDialer(this, mUriForDialer);
        // Only the two failure results get a toast; any other result, including a started dialer,
        // shows nothing.
        switch (response) {
            case DEVICE_CAN_NOT_CALL:
                Toast.makeText(this, getAppString("device_can_not_call"), Toast.LENGTH_SHORT).show();
            break;
            case INVALID_PHONE_NUMBER:
                Toast.makeText(this, getString(R.string.fragment_follow_others_invalid_phone_number),
                Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Show intent to send sms to the given number.
     *
     * @param to
     * a {@code String} with the phone number to send the sms.
     */
    private void startSms(final String to) {
        mPhoneNumber = to;
        // Opens the SMS composer with an empty body. RESULT_CAN_NOT_SEND means the device cannot
        // send SMS.
        final int sftyResponse = SmsService.getInstance().showSmsIntent(this, mPhoneNumber, "");
        switch (sftyResponse) {

            case SmsService.RESULT_CAN_NOT_SEND:
                // Shown from the application context with a long duration, unlike the dialer's
                // short toasts, which use this activity.
                Toast.makeText(SftyApplication.getAppContext(),
                    getAppString("device_can_not_send_sms"), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    /**
     * Show email client
     *
     * @param email
     * a {@code String} with the destination email.
     */
    private void startEmailClient(final String email) {
        // RESULT_CAN_NOT_SEND means no client can send the email, and a toast is shown.
        int sftyResponse = EmailService.showEmailIntent(this, email);
        // Only the can-not-send result is reported; any other result shows nothing.
        switch (sftyResponse) {
            case EmailService.RESULT_CAN_NOT_SEND:
                Toast.makeText(SftyApplication.getAppContext(),
                    getAppString("device_can_not_send_email"), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
