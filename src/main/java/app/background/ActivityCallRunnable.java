/*
 * Defers a request to open the payment web view so that it runs on whichever thread it is posted
 * to. It carries the host activity, page URL, title and Flutter result that were captured at
 * construction, and run() hands them to MainActivity.openPaymentWebView.
 */
package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class ActivityCallRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String url;
    public final String title;
    public final MethodChannel.Result result;

    public ActivityCallRunnable(MainActivity mainActivity, String url, String title, MethodChannel.Result result, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.url = url;
        this.title = title;
        this.result = result;
    }

    @Override
    public final void run() {
        // The 0 branch and the default branch make the identical call, so the mode value does not
        // change what happens.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                String url = this.url;
                String title = this.title;
                MethodChannel.Result result = this.result;
                mainActivity.openPaymentWebView(url, title, result);
                return;
            default:
                MainActivity hostActivity = this.activity;
                String url2 = this.url;
                String title2 = this.title;
                MethodChannel.Result result2 = this.result;
                hostActivity.openPaymentWebView(url2, title2, result2);
                return;
        }
    }
}
