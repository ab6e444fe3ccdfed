/*
 * Answers printer channel calls for MainActivity, choosing by mode. Mode 2 writes the byte array
 * to the activity's Bluetooth output stream and flushes it. It then posts a reply runnable to the
 * UI thread: PrintErrorReplyRunnable when an exception was thrown, otherwise
 * PermissionReplyRunnable. Any other mode answers straight away with a map of connected true, the
 * activity's paired device name and the stored address.
 */
package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.OutputStream;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PrinterReplyRunnable implements Runnable {
    // 2 prints the bytes on a worker thread, otherwise the connect call is answered.
    public final int mode;
    public final MainActivity activity;
    public final Object data;
    public final MethodChannel.Result result;

    /**
     * Used with mode 2: data holds the bytes that run casts back to byte[] and writes.
     */
    public PrinterReplyRunnable(MainActivity mainActivity, byte[] bytes, MethodChannel.Result result, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.data = bytes;
        this.result = result;
    }

    /**
     * Used for the connect reply: data holds the device address, returned under "address".
     */
    public PrinterReplyRunnable(MethodChannel.Result result, MainActivity mainActivity, String address, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.data = address;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 2:
                MainActivity mainActivity = this.activity;
                MethodChannel.Result result = this.result;
                try {
                    // The stream is read when run executes, so it must already be open. A null
                    // stream throws inside the try and is reported through the catch.
                    OutputStream outputStream = mainActivity.bluetoothOutput;
                    outputStream.write((byte[]) this.data);
                    outputStream.flush();
                    // Both outcomes are posted with runOnUiThread rather than answered from the
                    // worker thread, because Flutter results are answered on the platform thread.
                    mainActivity.runOnUiThread(new PermissionReplyRunnable(result, 0));
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new PrintErrorReplyRunnable(result, e, 0));
                }
                return;
            default:
                MainActivity hostActivity = this.activity;
                // Answered directly with no runOnUiThread, unlike mode 2.
                this.result.success(MapsKt.mapOf(new Pair("connected", true), new Pair("name", hostActivity.pairedDeviceName), new Pair("address", this.data)));
                return;
        }
    }
}
