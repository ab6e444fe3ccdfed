/*
 * Static wrappers around Notification.Builder setters that exist only from API 29, so callers must
 * run on API 29 or later. The bubble metadata is always cleared to null.
 */
package notifications;

import android.app.Notification;

/** Notification.Builder options from API 29. */
public final class Api29BuilderHelper {
    private Api29BuilderHelper() {
    }

    public static void applyContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void applyBubbleMetadata(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
