/*
 * Builds the payment screen entirely in code, with no layout file: a horizontal toolbar, a
 * progress bar running from 0 to 100 and a web view, stacked vertically. It then starts loading
 * the URL from the intent. The buttons, page navigation and load progress are handed to
 * PaymentClickListener, PaymentWebViewClient and PaymentChromeClient. Each of these is given this
 * activity and can reach its public progressBar and webView fields.
 */
package com.garrafen.billing.garrafen_billing_app;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.background.PaymentChromeClient;
import app.background.PaymentClickListener;
import app.background.PaymentWebViewClient;

/**
 * Shows a payment page: the title with a close and a reload button, a progress bar and the web
 * view loading the "url" extra. It finishes with RESULT_OK on a finish or close URL
 * (PaymentWebViewClient) or on the close button.
 */
public final class PaymentWebViewActivity extends Activity {
    /**
     * Public so the handlers that are given this activity can reach it. Its max is set to 100, the
     * range of a WebView's load progress.
     */
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be missing; a null title shows as empty text.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        TextView titleView = new TextView(this);
        titleView.setText(title);
        Button closeButton = new Button(this);
        closeButton.setText("Tutup");
        // One listener class serves both buttons; the second argument, 0 here and 1 for reload,
        // tells them apart.
        closeButton.setOnClickListener(new PaymentClickListener(this, 0));
        Button reloadButton = new Button(this);
        reloadButton.setText("Muat Ulang");
        reloadButton.setOnClickListener(new PaymentClickListener(this, 1));
        LinearLayout toolbar = new LinearLayout(this);
        // A width of 0 with weight 1 lets the title take whatever space the two buttons leave.
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        toolbar.addView(reloadButton);
        toolbar.addView(closeButton);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are off by default in a WebView, so both are turned on for
        // the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Both clients are set before loadUrl so that the first page load already goes through
        // them.
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.setWebChromeClient(new PaymentChromeClient(this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the web view all the height left below the toolbar and
        // progress bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.loadUrl(url);
    }
}
