package androidx.fragment.app;

/** Ends a notification path that has actions or persons, which this app's notifications never carry. */
public final class r_2 {
    private r_2() {
    }

    public static void a() {
        throw new UnsupportedOperationException("Notification actions and persons are not supported");
    }
}
