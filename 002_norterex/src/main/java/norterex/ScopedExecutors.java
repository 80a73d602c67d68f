/*
 * Holds one shared registry of executors, keyed by each repository's absolute git directory.
 */
package norterex;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out one {@link ScopedExecutor} per repository directory.
 */
public final class ScopedExecutors {

    @NotNull
    public static ScopedExecutors getInstance() {
        return INSTANCE;
    }

    @NotNull
    public ScopedExecutor forRepository(@NotNull Repository repository) {
        // computeIfAbsent on the concurrent map makes at most one executor per directory, even
        // when first requests race.
        return executors.computeIfAbsent(repository.getJGit().getDirectory().getAbsoluteFile(), d -> new ScopedExecutor());
    }

    private static final ScopedExecutors INSTANCE = new ScopedExecutors();

    private final Map<File, ScopedExecutor> executors = new ConcurrentHashMap<>();
}
