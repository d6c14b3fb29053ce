/*
 * Shows a support page in a WebView, loaded from the app config's service address, with a progress
 * dialog from the start of the load until the page finishes. It also wires buttons for
 * offline-device troubleshooting and the tutorial. Every link tapped inside the page goes to
 * WebViewPdfHelper instead of loading in the view.
 */
package com.solvedor.com.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.auth.navigation.event.ShowTutorialEvent;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.WebViewPdfHelper;
import com.solvedor.com.home.activities.DevicesOfflineIssuesActivity;

public class SupportActivity extends BaseAppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_support_title"));
        displayHomeButtonInActionBar();

        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewPdfHelper.handlePdfUrl(view, url);
                // Returning true stops the WebView from loading the link itself, leaving all
                // navigation to the helper.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        String serviceUrl = AppConfigHelper.fetchAppConfig().getServiceUrl();
        // With no configured address nothing is loaded and no progress dialog is shown, so none is
        // left waiting for onPageFinished.
        if (serviceUrl != null) {
            showProgressDialog();
            webView.loadUrl(serviceUrl);
        }

        // Both buttons are wired whatever happens to the page, so they stay usable when the
        // address is missing or the load fails.
        findViewById(R.id.troubleshooting_offline).setOnClickListener(
                v -> navigateTo(DevicesOfflineIssuesActivity.class));
        findViewById(R.id.tutorial).setOnClickListener(
                v -> new ShowTutorialEvent().navigate(this));

    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

}
