/*
 * Watches navigation in the payment WebView and closes the screen with RESULT_OK whenever a URL
 * contains one of a set of lowercase marker substrings, treating that as the end of the payment
 * flow. Ordinary http and https links load inside the WebView, while any other scheme is turned
 * into an Intent and launched outside it. The three callbacks check different marker sets: the
 * fewest at page finish, more at page start and the most before a navigation.
 */
package app.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrafen.billing.garrafen_billing_app.PaymentWebViewActivity;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PaymentWebViewClient extends WebViewClient {
    public final PaymentWebViewActivity activity;

    public PaymentWebViewClient(PaymentWebViewActivity paymentWebViewActivity) {
        this.activity = paymentWebViewActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // The bar is hidden here as well as by PaymentChromeClient when progress reaches 100.
        View progressView = this.activity.progressBar;
        if (progressView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressView.setVisibility(View.GONE);
        // Null becomes an empty string so the substring checks never see null. Lowercasing with
        // Locale.ROOT makes matching case-insensitive without locale-specific case rules such as
        // the Turkish dotless i.
        String lowerCase = (str == null ? "" : str).toLowerCase(Locale.ROOT);
        if (StringsKt.contains(lowerCase, "example.com", false) || StringsKt.contains(lowerCase, "garrafen.billing", false)) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        String lowerCase = (str == null ? "" : str).toLowerCase(Locale.ROOT);
        // Matching is a plain substring test, so a marker anywhere in the URL counts, including in
        // the path or query.
        if (StringsKt.contains(lowerCase, "example.com", false) || StringsKt.contains(lowerCase, "garrafen.billing", false) || StringsKt.contains(lowerCase, "finish", false) || StringsKt.contains(lowerCase, "unfinish", false)) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String str = "";
        Uri uri = webResourceRequest != null ? webResourceRequest.getUrl() : null;
        // A missing request or URL returns false, letting the WebView load as usual.
        if (uri == null) {
            return false;
        }
        String lowerCase = uri.toString().toLowerCase(Locale.ROOT);
        // Returning true after finish() stops the WebView from loading the marker URL.
        if (StringsKt.contains(lowerCase, "example.com", false) || StringsKt.contains(lowerCase, "garrafen.billing", false) || StringsKt.contains(lowerCase, "finish", false) || StringsKt.contains(lowerCase, "unfinish", false) || StringsKt.contains(lowerCase, "close", false) || StringsKt.contains(lowerCase, "cancel", false)) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            return true;
        }
        String scheme = uri.getScheme();
        if (scheme != null) {
            String lowerCase2 = scheme.toLowerCase(Locale.ROOT);
            str = lowerCase2;
        }
        // A missing scheme leaves str empty, so the URL falls through to the Intent path.
        if (str.equals("http") || str.equals("https")) {
            return false;
        }
        // Non-web schemes (e.g. payment app links) are handed to the system.
        try {
            // URI_INTENT_SCHEME parses intent: URIs into their full Intent and turns other schemes
            // into a VIEW intent for the URI.
            Intent parseUri = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            // CATEGORY_BROWSABLE is added and the component and selector are cleared, so the
            // parsed link cannot name a specific component. Setting NEW_TASK replaces any flags
            // the URI carried.
            parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
            parseUri.setComponent(null);
            parseUri.setSelector(null);
            parseUri.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the link, the exception is ignored and the navigation is still
            // consumed by returning true.
            this.activity.startActivity(parseUri);
        } catch (Exception ignored) {
        }
        return true;
    }
}
