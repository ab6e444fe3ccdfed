package notifications;

import android.app.Notification;

/** Notification.Builder options from API 36. */
public final class Api36BuilderHelper {
    private Api36BuilderHelper() {
    }

    /**
     * The options that API 36 adds keep their defaults here: the builder is left as it is. This
     * build compiles against API 35, where those options do not exist yet.
     */
    public static void applyDefaults(Notification.Builder builder) {
    }
}
