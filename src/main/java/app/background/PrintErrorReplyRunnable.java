/*
 * Turns a printer failure into a Flutter error reply. Mode 0 reports PRINT_FAILED and any other
 * mode CONNECT_FAILED, each with a fixed prefix followed by the exception's localized message.
 */
package app.background;

import io.flutter.plugin.common.MethodChannel;

public final class PrintErrorReplyRunnable implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Exception error;

    public PrintErrorReplyRunnable(MethodChannel.Result result, Exception exc, int i) {
        this.mode = i;
        this.result = result;
        this.error = exc;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MethodChannel.Result result = this.result;
                Exception e = this.error;
                result.error("PRINT_FAILED", "Gagal mengirim data ke printer: " + e.getLocalizedMessage(), null);
                return;
            default:
                MethodChannel.Result result2 = this.result;
                Exception e2 = this.error;
                // PrinterTask uses mode 1 here when connecting fails; a null message is appended
                // as the text "null".
                result2.error("CONNECT_FAILED", "Gagal terhubung ke printer: " + e2.getLocalizedMessage(), null);
                return;
        }
    }
}
