package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates commit graphs.
 */
public final class CommitGraphs {

    private CommitGraphs() {
    }

    /**
     * Returns a new, empty graph for the context's repository; {@link CommitGraph#load} fills it.
     */
    @NotNull
    public static CommitGraph create(@NotNull GitContext context) {
        return new CommitGraph(context);
    }
}
