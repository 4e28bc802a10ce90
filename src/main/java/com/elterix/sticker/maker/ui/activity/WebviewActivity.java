package com.elterix.sticker.maker.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the "url" extra inside the app, for devices where no browser opens it.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open in this WebView rather than going to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The "url" extra is read once, when the activity is created.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
