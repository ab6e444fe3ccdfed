/*
 * Reports a failure to the Flutter call stored in MainActivity.pickerResult, using the exception
 * captured at construction. It then clears that field so the pending call is answered once.
 */
package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReplyRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Exception error;

    public ErrorReplyRunnable(MainActivity mainActivity, Exception exc, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.error = exc;
    }

    @Override
    public final void run() {
        // Every mode takes the same path. A null pickerResult means nothing is pending, so no
        // error is sent, yet the field is still reset. The message is the exception's localized
        // text, which may be null.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                MethodChannel.Result result = mainActivity.pickerResult;
                if (result != null) {
                    result.error("PROCESS_FAILED", this.error.getLocalizedMessage(), null);
                }
                mainActivity.pickerResult = null;
                return;
            default:
                MainActivity hostActivity = this.activity;
                MethodChannel.Result result2 = hostActivity.pickerResult;
                if (result2 != null) {
                    result2.error("PROCESS_FAILED", this.error.getLocalizedMessage(), null);
                }
                hostActivity.pickerResult = null;
                return;
        }
    }
}
