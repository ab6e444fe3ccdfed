package runtime;

/**
 * Shared by one location call's listener and its timeout: whichever sets handled first answers
 * the call, so it is answered at most once.
 */
public final class LocationRequestState {
    public boolean handled;
}
