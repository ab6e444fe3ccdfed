package runtime;

public final class AddressUtils {
    private AddressUtils() {
    }

    /** Null-safe equality of two values, such as two Bluetooth addresses. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Thrown when a view field is read before the activity has set it. */
    public static void throwUninitializedProperty(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
