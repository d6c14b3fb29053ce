/*
 * Shows a card's link in a WebView. onCreate reads the URL from the EXTRA_SFTY_NOW_LINK extra that
 * SftyNowUtils.navigateToWebView sets. A progress dialog shows while the page loads and is
 * dismissed when it finishes, and the close menu item ends the activity. Every link followed
 * inside the page goes to WebViewPdfHelper instead of being loaded by the WebView.
 */
package com.solvedor.com.sftynow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.WebViewPdfHelper;

public class SftyNowWebViewActivity extends BaseAppCompatActivity {

    public final static String EXTRA_SFTY_NOW_LINK = "extra_sfty_now_link";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfty_now_web_view);
        initToolbar(R.id.toolbar_main_material_layout);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewPdfHelper.handlePdfUrl(view, url);
                // Returning true tells the WebView the URL is handled, so any further navigation
                // depends on handlePdfUrl.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        String link = getIntent().getStringExtra(EXTRA_SFTY_NOW_LINK);
        // With a missing or empty link the dialog is dismissed and the page stays blank.
        if (TextUtils.isEmpty(link)) {
            dismissProgressDialog();
        } else {
            showProgressDialog();
            webView.loadUrl(link);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first leaves the inflated close button as the only item.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_close_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
