/*
 * Routes a URL from a WebView: URLs ending in .pdf are handed to an external viewer through an
 * ACTION_VIEW intent with the PDF MIME type, and any other URL loads in the WebView itself.
 */
package com.solvedor.com.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

public final class WebViewPdfHelper {

    public static void handlePdfUrl(WebView webView, String url) {
        // The check is case-sensitive and looks at the very end, so "doc.PDF" or "a.pdf?x=1" load
        // in the WebView.
        if (url.endsWith(".pdf")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            Context context = webView.getContext();
            // With no context, or no app able to show the PDF, nothing happens and the WebView
            // stays on its page.
            if (context != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignore) {
                    // no app can open the PDF; ignored
                }
            }
        } else {
            webView.loadUrl(url);
        }
    }
}
