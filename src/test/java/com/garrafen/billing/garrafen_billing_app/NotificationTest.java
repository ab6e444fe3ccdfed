/*
 * Robolectric tests of showSystemNotification on the updater and native channels, reading what was
 * posted from the shadow notification manager. The first test sends a branded call on each
 * channel. It checks the title, texts, category, tap intent, channel and permission request. The
 * second test checks when the brand prefix is skipped and what defaults apply with no arguments.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final DartSide dart = DartSide.launch();
    private final NotificationManager manager = dart.activity.getSystemService(NotificationManager.class);

    private String titleOf(int id) {
        // Reads the title that was stored in the extras of the notification posted under this id.
        return shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void notificationIsPostedOnTheAppsChannelWithTheBrandPrefix() {
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE}) {
            // The brand is passed with spaces around it; they are trimmed before use, as the sub
            // text shows.
            assertEquals(true, dart.call(channel, "showSystemNotification", "title", "Tagihan", "body", "Rp 10.000", "brand", " Toko A ", "id", 7).value);
            Notification posted = shadowOf(manager).getNotification(7);
            // The title is built as the brand, a bullet (U+2022) and the title.
            assertEquals("Toko A \u2022 Tagihan", titleOf(7));
            assertEquals("Rp 10.000", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The body is set both as the text and as the big-text style's text.
            assertEquals("Rp 10.000", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertEquals("Toko A", posted.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
            assertEquals(Notification.CATEGORY_ALARM, posted.category);
            // Auto-cancel is set, so tapping removes the notification.
            assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            assertEquals("garrafen_billing_notifications", posted.getChannelId());
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(new ComponentName(dart.activity, MainActivity.class), tap.getComponent());
            // The tap reopens MainActivity with CLEAR_TOP and SINGLE_TOP and no other flags.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
            // Each post also makes the activity request a permission with request code 9912.
            assertEquals(9912, shadowOf(dart.activity).getLastRequestedPermission().requestCode);
        }
        NotificationChannel channel = manager.getNotificationChannel("garrafen_billing_notifications");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("Notifikasi Garrafen Network", channel.getName().toString());
        // Both channels posted under id 7, so the second replaced the first and only one
        // notification remains.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void titlePrefixRuleAndMissingArguments() {
        dart.call(DartSide.UPDATER, "showSystemNotification", "title", "Toko A: Tagihan", "brand", "Toko A", "id", 1);
        // A title that already starts with the brand is not prefixed again.
        assertEquals("Toko A: Tagihan", titleOf(1));
        dart.call(DartSide.UPDATER, "showSystemNotification", "title", "Tagihan", "brand", "  ", "id", 2);
        // A blank brand adds no prefix.
        assertEquals("Tagihan", titleOf(2));

        // With no arguments the call still succeeds. It posts a third notification, besides ids 1
        // and 2, with a default title and an empty body.
        assertEquals(true, dart.call(DartSide.NATIVE, "showSystemNotification").value);
        assertEquals(3, shadowOf(manager).size());
        Notification defaults = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Contoso Hub".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))).findFirst().get();
        assertEquals("", defaults.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
