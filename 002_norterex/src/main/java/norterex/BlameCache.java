package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File contents by blob id, shared by the blames that are given it so later blames read them from memory.
 */
public final class BlameCache {

    @Nullable
    public synchronized byte[] get(@NotNull Revision blob) {
        return blobs.get(blob);
    }

    public synchronized void put(@NotNull Revision blob, byte @NotNull [] content) {
        blobs.put(blob, content);
    }

    public synchronized void clear() {
        blobs.clear();
    }

    private final Map<Revision, byte[]> blobs = new HashMap<>();
}
