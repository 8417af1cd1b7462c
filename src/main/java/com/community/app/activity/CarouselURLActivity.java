/*
 * Opens the web page of a carousel entry in an in-app WebView, with a toolbar back button that
 * closes the screen.
 */
package com.community.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.community.app.R;

/**
 * Shows the page of a tapped carousel entry; the "action" extra is its URL.
 */
public class CarouselURLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel_url);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.carousel_web);
        // WebView has JavaScript off by default, so pages that need scripts would otherwise load
        // without them.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL string from the extra is passed to the WebView unchanged, with no check of its
        // scheme or form.
        webView.loadUrl(getIntent().getStringExtra("action"));
    }
}
