package app.background;

import android.app.Notification;
import android.app.NotificationChannel;
import android.graphics.Color;
import android.graphics.ColorSpace;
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

    // Importance 4 is the highest channel importance.
    public static NotificationChannel createChannel(String channelId, CharSequence channelName) {
        return new NotificationChannel(channelId, channelName, 4);
    }

    public static void prepareChannel() {}

    public static void setAutofillType(ViewStructure viewStructure) {
        viewStructure.setAutofillType(1);
    }

    public static void setImportantForAutofill(FlutterView flutterView) {
        flutterView.setImportantForAutofill(1);
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
