/*
 * Keeps settings in a map and tells a listener about a change when the changed key starts with
 * that listener's prefix. Each listener has one prefix, and adding the same listener again
 * replaces its prefix. Notices go out in the order listeners were first added, on the thread that
 * calls put.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The app's settings by key; listeners are told of the changed keys under the prefix they listen to.
 */
public class SettingsStore {

    public void addListener(@NotNull String prefix, @NotNull Refreshable listener) {
        listeners.put(listener, prefix);
    }

    public void removeListener(@NotNull Refreshable listener) {
        listeners.remove(listener);
    }

    @Nullable
    public Object get(@NotNull String key) {
        return values.get(key);
    }

    public void put(@NotNull String key, @Nullable Object value) {
        values.put(key, value);
        // Looping over a copy lets a listener add or remove listeners while it is being notified.
        for (Map.Entry<Refreshable, String> entry : new ArrayList<>(listeners.entrySet())) {
            if (key.startsWith(entry.getValue())) {
                entry.getKey().event(Set.of(key));
            }
        }
    }

    private final Map<Refreshable, String> listeners = new LinkedHashMap<>();
    private final Map<String, Object> values = new HashMap<>();
}
