package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Sources a {@link CommitGraph} loads its commits from.
 */
public final class GraphLoaders {

    /**
     * Loads the commits reachable from the heads into the graph.
     */
    @FunctionalInterface
    public interface GraphLoader {
        void load(@NotNull CommitGraph graph, @NotNull Collection<Revision> heads, @NotNull EdgeFilters.EdgeFilter filter);
    }

    private GraphLoaders() {
    }

    /**
     * Loads from the context's repository.
     */
    @NotNull
    public static GraphLoader forContext(@NotNull GitContext context) {
        return (graph, heads, filter) -> graph.load(heads, () -> context, filter);
    }
}
