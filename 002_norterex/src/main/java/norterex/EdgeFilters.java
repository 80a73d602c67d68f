package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Filters deciding which parent edges a {@link CommitGraph} keeps.
 */
public final class EdgeFilters {

    /**
     * Decides whether the graph keeps the edge from a commit to its parent of the given index.
     */
    @FunctionalInterface
    public interface EdgeFilter {
        boolean follows(@NotNull RevCommit commit, int parentIndex);
    }

    /**
     * Keeps every parent edge.
     */
    public static final EdgeFilter ALL = (commit, parentIndex) -> true;

    /**
     * The filter of comparisons: reachability follows every parent, as {@code git rev-list} does.
     */
    public static final EdgeFilter DEFAULT = ALL;

    private EdgeFilters() {
    }
}
