/*
 * Loads the terms page from the "extra_agreement_url" extra into a JavaScript-enabled WebView. The
 * accept button sends the home and agreement ids from the intent to the server through
 * HomeWebHelper, with -1 for a missing id. The reply comes back through onResponse, which closes
 * the progress dialog, sets RESULT_OK and finishes.
 */
package com.solvedor.com.activity.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.WebViewPdfHelper;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

/**
 * Shows the fast activation mode (FAM) services terms of one home. Accepting sends them to the
 * server and finishes with RESULT_OK; leaving without accepting gives RESULT_CANCELED.
 */
public class FamAgreementActivity extends BaseAppCompatActivity {

    private int mHomeId;
    private int mAgreementId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fam_agreement);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_fam_agreement_title"));
        displayHomeButtonInActionBar();

        mHomeId = getIntent().getIntExtra("extra_home_id", -1);
        mAgreementId = getIntent().getIntExtra("extra_agreement_id", -1);
        String agreementUrl = getIntent().getStringExtra("extra_agreement_url");

        WebView webView = findViewById(R.id.activity_fam_agreement_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning true keeps the WebView from following any link itself; each clicked link
            // is handed to WebViewPdfHelper.handlePdfUrl instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewPdfHelper.handlePdfUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the dialog shown before loadUrl; this runs for every page that
                // finishes loading.
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
        // Without a URL nothing loads and no dialog appears, yet the accept button still sends the
        // ids.
        if (agreementUrl != null) {
            showProgressDialog();
            webView.loadUrl(agreementUrl);
        }

        findViewById(R.id.activity_fam_agreement_button_accept).setOnClickListener(v -> {
            // This dialog stays up until the accept reply reaches onResponse.
            showProgressDialog();
            HomeWebHelper.acceptFamAgreement(mHomeId, mAgreementId);
        });
    }

    @Override
    public void onResponse(int requestCode, Bundle data) {
        super.onResponse(requestCode, data);
        // Other request codes get only the base class handling above.
        if (requestCode == WebServiceConstants.KEY_ON_ACCEPT_FAM_AGREEMENT) {
            dismissProgressDialog();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
