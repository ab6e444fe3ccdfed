/*
 * Defers opening the payment web view for a PaymentData request. It uses the request's url, a
 * fixed page title and the Flutter result captured at construction.
 */
package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import support.PaymentData;

public final class PaymentRequestRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final PaymentData params;
    public final MethodChannel.Result result;

    public PaymentRequestRunnable(MainActivity mainActivity, PaymentData paymentData, MethodChannel.Result result, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.params = paymentData;
        this.result = result;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so the mode value has no effect; params must be
        // non-null or reading url throws.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                PaymentData params = this.params;
                MethodChannel.Result result = this.result;
                mainActivity.openPaymentWebView(params.url, "Pembayaran Midtrans Resmi", result);
                return;
            default:
                MainActivity hostActivity = this.activity;
                PaymentData params2 = this.params;
                MethodChannel.Result result2 = this.result;
                hostActivity.openPaymentWebView(params2.url, "Pembayaran Midtrans Resmi", result2);
                return;
        }
    }
}
