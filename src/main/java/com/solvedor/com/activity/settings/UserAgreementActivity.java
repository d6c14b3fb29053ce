/*
 * Shows the user agreement in a WebView, loaded from the app config's agreement address. A
 * progress dialog stays up until the page finishes, and every tapped link is passed to
 * WebViewPdfHelper instead of loading in place.
 */
package com.solvedor.com.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.WebViewPdfHelper;

public class UserAgreementActivity extends BaseAppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_user_agreement_title"));
        displayHomeButtonInActionBar();

        WebView webView = findViewById(R.id.activity_user_agreement_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewPdfHelper.handlePdfUrl(view, url);
                // Returning true keeps the WebView from following links itself; the helper handles
                // each one.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for each finished page, closing the dialog shown before the load.
                dismissProgressDialog();
            }
        });

        String agreementUrl = AppConfigHelper.fetchAppConfig().getAgreementUrl();
        // A missing address leaves the view empty and skips the dialog, which would otherwise
        // never be dismissed.
        if (agreementUrl != null) {
            showProgressDialog();
            webView.loadUrl(agreementUrl);
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

}
