/*
 * Delivers a string result to the Flutter call held in MainActivity.pickerResult and then clears
 * that field; this is the success counterpart of ErrorReplyRunnable.
 */
package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class SuccessReplyRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String value;

    public SuccessReplyRunnable(MainActivity mainActivity, String str, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.value = str;
    }

    @Override
    public final void run() {
        // Every mode does the same. If no call is pending the value is dropped, and clearing
        // pickerResult keeps a later reply from reaching a call that was already answered.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                MethodChannel.Result result = mainActivity.pickerResult;
                if (result != null) {
                    result.success(this.value);
                }
                mainActivity.pickerResult = null;
                return;
            default:
                MainActivity hostActivity = this.activity;
                MethodChannel.Result result2 = hostActivity.pickerResult;
                if (result2 != null) {
                    result2.success(this.value);
                }
                hostActivity.pickerResult = null;
                return;
        }
    }
}
