/*
 * Answers a Flutter call about Bluetooth permission and is meant to be posted to the UI thread.
 * Mode 0 succeeds with true; any other mode fails with code NO_PERMISSION and a fixed message.
 */
package app.background;

import io.flutter.plugin.common.MethodChannel;

public final class PermissionReplyRunnable implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;

    public PermissionReplyRunnable(MethodChannel.Result result, int i) {
        this.mode = i;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MethodChannel.Result result = this.result;
                result.success(Boolean.TRUE);
                return;
            default:
                MethodChannel.Result result2 = this.result;
                // PrinterTask posts this branch with mode 1 when BLUETOOTH_CONNECT is not granted.
                result2.error("NO_PERMISSION", "Izin Bluetooth belum aktif", null);
                return;
        }
    }
}
