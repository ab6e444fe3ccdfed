package style;

/** The big-text style of a notification: the long text shown when it is expanded. */
public final class BigTextStyleCompat {
    public CharSequence text;
}
