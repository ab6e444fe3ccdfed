package notifications;

/** Ends a notification path that has actions or persons, which this app's notifications never carry. */
public final class ActionsAndPersons {
    private ActionsAndPersons() {
    }

    public static void unsupported() {
        throw new UnsupportedOperationException("Notification actions and persons are not supported");
    }
}
