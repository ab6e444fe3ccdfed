/*
 * Static one-line helpers around platform calls. Several configure a NotificationChannel
 * (description, lights, blue light colour, vibration, Do Not Disturb bypass, public lock-screen
 * visibility), and createChannel builds one at high importance. The rest set autofill hints on
 * views and fetch the sRGB colour space. The channel setters take effect only if applied before
 * the channel is registered with NotificationManager, since the system ignores later changes to
 * most channel settings.
 */
package app.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.view.View;
import android.view.ViewStructure;

import io.flutter.embedding.android.FlutterView;

public abstract class NotificationChannelUtils {
    public static void setChannelDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Pemberitahuan tiket gangguan, pelanggan, dan tagihan");
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void setBlueLight(NotificationChannel notificationChannel) {
        // The light colour is shown only if lights are turned on, as enableLights does.
        notificationChannel.setLightColor(Color.BLUE);
    }

    public static void enableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void setBypassDnd(NotificationChannel notificationChannel) {
        notificationChannel.setBypassDnd(true);
    }

    public static void setLockscreenVisibility(NotificationChannel notificationChannel) {
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel createChannel(String channelId, CharSequence channelName) {
        // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as heads-up
        // banners.
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void prepareChannel() {}

    public static void setAutofillType(ViewStructure viewStructure) {
        // Marks the virtual node as holding text for the autofill framework.
        viewStructure.setAutofillType(View.AUTOFILL_TYPE_TEXT);
    }

    public static void setImportantForAutofill(FlutterView flutterView) {
        flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
