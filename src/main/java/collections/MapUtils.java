package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import pairs.MapEntry;

public final class MapUtils {
    private MapUtils() {
    }

    /** A map of the entries in argument order; null values are kept. */
    public static Map mapOf(MapEntry... entries) {
        Map<Object, Object> map = new LinkedHashMap<>(entries.length * 2);
        for (MapEntry entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
