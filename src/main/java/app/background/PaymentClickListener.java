/*
 * Click handler for the payment screen whose action depends on mode. Mode 0 closes the screen and
 * reports RESULT_OK; any other mode reloads the payment page.
 */
package app.background;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.garrafen.billing.garrafen_billing_app.PaymentWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentClickListener implements View.OnClickListener {
    public final int mode;
    public final PaymentWebViewActivity activity;

    public PaymentClickListener(PaymentWebViewActivity paymentWebViewActivity, int i) {
        this.mode = i;
        this.activity = paymentWebViewActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        PaymentWebViewActivity paymentActivity = this.activity;
        switch (i) {
            case 0:
                // The result is set before finish() so the caller receives RESULT_OK.
                paymentActivity.setResult(Activity.RESULT_OK);
                paymentActivity.finish();
                return;
            default:
                WebView webView = paymentActivity.webView;
                // Throws UninitializedPropertyAccessException if the web view was never assigned.
                if (webView != null) {
                    webView.reload();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
        }
    }
}
