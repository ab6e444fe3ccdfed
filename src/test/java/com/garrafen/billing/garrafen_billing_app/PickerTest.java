/*
 * Covers taking a photo and picking a gallery image over the native channel. Each call starts an
 * activity for result with its own request code, and the Dart reply is answered when the launching
 * activity receives the result. A camera bitmap is written as a JPEG file and a picked content URI
 * is copied byte for byte, each into the cache directory, and the file's path is the answer.
 * Cancelled or empty results answer null with no error, and an unreadable pick answers
 * PROCESS_FAILED.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Photo from camera, image from gallery. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final DartSide dart = DartSide.launch();

    private ShadowActivity.IntentForResult started() {
        return shadowOf(dart.activity).getNextStartedActivityForResult();
    }

    /**
     * Awaits the reply before reading, then requires the answered path to lie directly in the
     * cache directory and returns the file's bytes.
     */
    private byte[] writtenFile(DartSide.Reply reply) throws Exception {
        File file = new File((String) reply.await().value);
        assertEquals(dart.activity.getCacheDir(), file.getParentFile());
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void cameraPhotoIsWrittenAsAJpegFile() throws Exception {
        DartSide.Reply reply = dart.send(DartSide.NATIVE, "takePhotoFromCamera", null);
        ShadowActivity.IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(8803, camera.requestCode);
        // The camera result carries an 8x8 bitmap in the data extra.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(dart.activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        byte[] jpeg = writtenFile(reply);
        // JPEG data starts with the start-of-image marker FF D8.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals(1, reply.answers);
        // The pending picker result is cleared once the call has been answered.
        assertNull(dart.activity.pickerResult);
    }

    @Test
    public void galleryImageIsCopiedIntoTheCache() throws Exception {
        DartSide.Reply reply = dart.send(DartSide.NATIVE, "pickImageFromGallery", null);
        ShadowActivity.IntentForResult chooser = started();
        assertEquals(8802, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] image = {1, 2, 3, 4, 5};
        // Robolectric's content resolver serves these five bytes for the picked URI, and the copy
        // must reproduce them exactly.
        shadowOf(dart.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        shadowOf(dart.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(image, writtenFile(reply));
    }

    @Test
    public void cancelledEmptyAndUnreadablePicksAnswerOnce() {
        DartSide.Reply cancelled = dart.send(DartSide.NATIVE, "takePhotoFromCamera", null);
        // Three ways to get nothing: a cancelled camera, an OK camera result without the data
        // extra, and an OK gallery result with no intent.
        shadowOf(dart.activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        DartSide.Reply noPicture = dart.send(DartSide.NATIVE, "takePhotoFromCamera", null);
        shadowOf(dart.activity).receiveResult(started().intent, Activity.RESULT_OK, new Intent());
        DartSide.Reply noImage = dart.send(DartSide.NATIVE, "pickImageFromGallery", null);
        shadowOf(dart.activity).receiveResult(started().intent, Activity.RESULT_OK, null);
        for (DartSide.Reply reply : new DartSide.Reply[]{cancelled, noPicture, noImage}) {
            assertEquals(1, reply.answers);
            assertNull(reply.value);
            assertNull(reply.errorCode);
        }

        DartSide.Reply unreadable = dart.send(DartSide.NATIVE, "pickImageFromGallery", null);
        // A file URI that cannot be opened; the reply is awaited, as a successful pick is, before
        // its error code is read.
        shadowOf(dart.activity).receiveResult(started().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nowhere/x.jpg"))));
        assertEquals("PROCESS_FAILED", unreadable.await().errorCode);
        assertEquals(1, unreadable.answers);
    }

    @Test
    public void noCameraAppGivesCameraError() {
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, so the camera intent finds no app.
        shadowOf(dart.activity.getApplication()).checkActivities(true);
        assertEquals("CAMERA_ERROR", dart.call(DartSide.NATIVE, "takePhotoFromCamera").errorCode);
        assertNull(dart.activity.pickerResult);
    }
}
