package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Small helpers on collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return the first element in iteration order, or null for an empty collection
     */
    @Nullable
    public static <T> T getFirst(Collection<T> collection) {
        return collection.isEmpty() ? null : collection.iterator().next();
    }

    /**
     * @return the entries as strings; entries with a null key or value are left out
     */
    public static Map<String, String> toStringMap(Map<?, ?> map) {
        final Map<String, String> result = new HashMap<>();
        map.forEach((key, value) -> {
            if (key != null && value != null) {
                result.put(key.toString(), value.toString());
            }
        });
        return result;
    }
}
