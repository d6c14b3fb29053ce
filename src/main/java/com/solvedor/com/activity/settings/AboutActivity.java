/*
 * Shows the app's about page in a WebView with JavaScript enabled, loading the URL given by the
 * app config. Every link the page navigates to is handed to WebViewPdfHelper.handlePdfUrl instead
 * of being loaded by the WebView itself.
 */
package com.solvedor.com.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.WebViewPdfHelper;

public class AboutActivity extends BaseAppCompatActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_about_application_title"));
        displayHomeButtonInActionBar();

        WebView popupWebView = findViewById(R.id.activity_about_web_view);
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.setPadding(0,0,0,0);
        popupWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL on its own, so all
                // navigation goes through the helper.
                WebViewPdfHelper.handlePdfUrl(view, url);
                return true;
            }
        });

        String aboutUrl = AppConfigHelper.fetchAppConfig().getAboutUrl();
        // A null URL leaves the WebView empty.
        if (null != aboutUrl) {
            popupWebView.loadUrl(aboutUrl);
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
