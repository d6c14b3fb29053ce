/*
 * Shows a fire instruction page in a WebView, taking its link from an intent extra and showing a
 * progress dialog while it loads. onCreate first checks for the id extra and closes the screen if
 * it is missing. It then passes the link to initWebView, which hides the web view when the link is
 * empty, or loads the link and dismisses the dialog once the page finishes.
 */
package com.solvedor.com.activity.mdu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.WebViewPdfHelper;

public class FireInstructionsActivity extends BaseAppCompatActivity {

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fire_instructions);

        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_fire_instruction_title"));
        displayHomeButtonInActionBar();

        // The id is not used after this check. The default -1 stands for an absent extra, so a
        // missing id finishes the activity before anything loads.
        int mduFireInstructionId = getIntent().getIntExtra("extra_mdu_id", -1);
        if (-1 == mduFireInstructionId) {
            finish();
            return;
        }

        String link = getIntent().getStringExtra("extra_mdu_fire_instruction_link");

        initWebView(link);
    }

    private void initWebView(String link) {
        // TextUtils.isEmpty is true for both null and "", so a missing link extra also hides the
        // view.
        if (TextUtils.isEmpty(link)) {
            dismissProgressDialog();
            findViewById(R.id.activity_user_agreement_web_view).setVisibility(View.GONE);
        } else {
            WebView webView = findViewById(R.id.activity_user_agreement_web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setPadding(0, 0, 0, 0);

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebViewPdfHelper.handlePdfUrl(view, url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismissProgressDialog();
                }
            });

            webView.loadUrl(link);
            // The dialog opens after the load is queued, and onPageFinished closes it.
            showProgressDialog();
        }

    }
}
