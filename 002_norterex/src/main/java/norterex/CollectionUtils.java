/*
 * Collection helpers that look up a first element and copy a map into strings.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Small helpers on collections.
 */
public final class CollectionUtils {
    /**
     * An empty collection gives null, and "first" follows iteration order, so for an unordered set
     * any element may come back.
     */
    public static <T> @Nullable T getFirst(Collection<T> collection) {
        return collection.isEmpty() ? null : collection.iterator().next();
    }

    public static Map<String, String> toStringMap(Map<?, ?> map) {
        Map<String, String> result = new HashMap<>();
        map.forEach((key, value) -> {
            // Entries with a null key or value are skipped rather than stored.
            if (key != null && value != null) {
                result.put(key.toString(), value.toString());
            }
        });
        return result;
    }
}
