package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Constructs comparers on base of CommitGraph.
 */
public class ComparisonBuilder {

    /**
     * Returns a builder based on all heads of the given source.
     *
     * @param left all heads are considered
     * @param itemsToBeIgnore not used
     * @param context context for the commit graph
     */
    public static ComparisonBuilder create(@NotNull CommitSource left, Set itemsToBeIgnore, @NotNull GitContext context){
        final CommitGraph graph = CommitGraphs.create(context);
        // All heads of left are loaded with the default edge filter; itemsToBeIgnore is never
        // read.
        graph.load(left.getHeads(), () -> context, EdgeFilters.DEFAULT);
        return (new ComparisonBuilder(graph));
    }

    /**
     * Creates a new Builder.
     *
     * @param graph to be traversed
     */
    private ComparisonBuilder(@NotNull CommitGraph graph) {
        this.graph = graph;
    }

    /**
     * Builds a new comparer that accepts every revision.
     */
    public RevisionComparer build() {
        // The empty checker accepts every revision, so addFirst and addSecond never reject one.
        return (new RevisionComparer(graph, revision -> {
        }));
    }

    /**
     * Returns the underlying commit graph.
     */
    public CommitGraph getGraph() {
        return (graph);
    }

    private final CommitGraph graph;
}
