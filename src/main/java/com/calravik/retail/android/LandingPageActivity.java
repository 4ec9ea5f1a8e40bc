/*
 * Opens a full-screen WebView and loads the URL carried as the starting intent's data.
 */
package com.calravik.retail.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of a landing-page notification: the URL is the intent's data.
 */
public class LandingPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open in this view rather than leaving the app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // With no data the view stays blank instead of failing.
        if (getIntent().getData() != null) {
            webView.loadUrl(getIntent().getData().toString());
        }
    }
}
