package notifications;

import android.app.PendingIntent;
import android.os.Bundle;

import style.BigTextStyleCompat;

/** The values of a notification gathered before they are copied into a Notification.Builder. */
public final class CompatNotificationBuilder {
    // The most characters a notification text keeps.
    private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

    public int priority;
    public boolean showWhen;
    public CharSequence title;
    public CharSequence text;
    public CharSequence subText;
    public String category;
    public PendingIntent contentIntent;
    public Bundle extras;
    public BigTextStyleCompat style;

    public void setStyle(BigTextStyleCompat style) {
        this.style = style;
    }

    /** The text given back, cut to MAX_CHARSEQUENCE_LENGTH chars. */
    public static CharSequence toCharSequence(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}
