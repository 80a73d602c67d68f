package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Sources a {@link CommitGraph} loads its commits from.
 */
public final class GraphLoaders {

    @NotNull
    public static Supplier<GitContext> forContext(@NotNull GitContext context) {
        return () -> context;
    }
}
