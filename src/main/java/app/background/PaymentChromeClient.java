/*
 * Mirrors the payment WebView's page-load progress onto the activity's progress bar. The bar is
 * shown while a page loads and hidden once the page reports completion.
 */
package app.background;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garrafen.billing.garrafen_billing_app.PaymentWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentChromeClient extends WebChromeClient {
    public final PaymentWebViewActivity activity;

    public PaymentChromeClient(PaymentWebViewActivity paymentWebViewActivity) {
        this.activity = paymentWebViewActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        ProgressBar progressBar = this.activity.progressBar;
        // A null progressBar means the activity's late-initialised view was never assigned. This
        // throws UninitializedPropertyAccessException rather than failing later with a
        // NullPointerException.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.setProgress(i);
        View progressView = this.activity.progressBar;
        // Progress runs from 0 to 100: a value of 40 keeps the bar VISIBLE and 100 sets it GONE.
        // onPageFinished in PaymentWebViewClient also hides it.
        if (i >= 100) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        } else if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }
}
