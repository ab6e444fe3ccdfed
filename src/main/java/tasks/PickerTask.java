/*
 * Runs as a worker-thread task fed either a content Uri or a Bitmap. run branches on mode and
 * produces one file in the cache dir. It hands the file's absolute path to SuccessReplyRunnable,
 * or any exception to ErrorReplyRunnable. Both are posted through runOnUiThread, so the outcome is
 * reported on the UI thread and not on the worker.
 */
package tasks;

import android.graphics.Bitmap;
import android.net.Uri;

import app.background.ErrorReplyRunnable;
import app.background.SuccessReplyRunnable;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes a picked picture into the app's cache dir on a worker thread, then answers the
 * activity's pickerResult on the UI thread with the file's path. Mode 1 copies a gallery image,
 * mode 2 writes the camera's bitmap as a JPEG.
 */
public final class PickerTask implements Runnable {
    /**
     * Only 1 selects the gallery copy; every other value, not just 2, takes the bitmap branch.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Holds a Uri or a Bitmap. The cast in run must match the mode; a mismatch throws
     * ClassCastException, which becomes the error reply.
     */
    public final Object source;

    public PickerTask(int i, MainActivity mainActivity, Uri uri) {
        this.mode = i;
        this.activity = mainActivity;
        this.source = uri;
    }

    public PickerTask(int i, Bitmap bitmap, MainActivity mainActivity) {
        this.mode = i;
        this.activity = mainActivity;
        this.source = bitmap;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        try {
            File file;
            switch (this.mode) {
                case 1:
                    // REPLACE_EXISTING lets the copy overwrite a file that already has this name
                    // instead of failing.
                    file = new File(mainActivity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                    // try-with-resources closes the provider's stream even when the copy throws.
                    try (InputStream input = mainActivity.getContentResolver().openInputStream((Uri) this.source)) {
                        Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    break;
                default:
                    file = new File(mainActivity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                    // The bitmap is compressed as a JPEG at quality 90 of 100. The stream is
                    // closed before the path is reported.
                    try (OutputStream output = new FileOutputStream(file)) {
                        ((Bitmap) this.source).compress(Bitmap.CompressFormat.JPEG, 90, output);
                    }
                    break;
            }
            // Reached only after the file is written and its stream closed, so the path handed on
            // points to a complete file.
            mainActivity.runOnUiThread(new SuccessReplyRunnable(mainActivity, file.getAbsolutePath(), 0));
        } catch (Exception e) {
            mainActivity.runOnUiThread(new ErrorReplyRunnable(mainActivity, e, 0));
        }
    }
}
