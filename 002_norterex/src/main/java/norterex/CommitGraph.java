package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The commits reachable from a set of heads, each with its parents and a topological index that is lower for every
 * parent than for its children. Walks run newest first by that index.
 */
public final class CommitGraph {

    /**
     * A loaded commit.
     */
    public static final class Node {

        Node(@NotNull Revision revision, int topoIndex) {
            this.revision = revision;
            this.topoIndex = topoIndex;
        }

        @NotNull
        public Revision getRevision() {
            return revision;
        }

        /**
         * Unique in the graph, from 0 up; lower for each parent than for its children.
         */
        public int getTopoIndex() {
            return topoIndex;
        }

        @Override
        public String toString() {
            return revision.abbreviate() + "[" + topoIndex + "]";
        }

        private final Revision revision;
        private final int topoIndex;
        private Node[] parents = new Node[0];
    }

    /**
     * Visits a node during {@link #walk}; returning false ends the walk.
     */
    @FunctionalInterface
    public interface Visitor {
        boolean visit(@NotNull Node node, @NotNull CommitGraph graph);
    }

    /**
     * Receives a parent with its index and the number of parents; returning false skips the remaining parents.
     */
    @FunctionalInterface
    public interface ParentCallback {
        boolean accept(@NotNull Node parent, int index, int count);
    }

    CommitGraph(@NotNull GitContext context) {
        this.contexts = () -> context;
    }

    /**
     * Loads the commits reachable from the heads and from the heads of earlier loads; heads that are no commit (nor
     * a tag of one) are skipped. Only parent edges the filter follows are kept.
     */
    public synchronized void load(@NotNull Collection<Revision> heads, @NotNull Supplier<GitContext> contexts,
                                  @NotNull EdgeFilters.EdgeFilter filter) {
        this.contexts = contexts;
        this.heads.addAll(heads);
        final List<RevCommit> commits = new ArrayList<>();
        try (RevWalk walk = new RevWalk(contexts.get().getRepository().getJGit())) {
            walk.setRetainBody(false);
            walk.sort(RevSort.TOPO);
            for (Revision head : this.heads) {
                final RevObject object = walk.peel(walk.parseAny(head.getObjectId()));
                if (object instanceof RevCommit commit) {
                    walk.markStart(commit);
                }
            }
            // TOPO emits every child before its parents, so the first commit gets the highest index.
            for (RevCommit commit : walk) {
                commits.add(commit);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        nodes.clear();
        for (int i = 0; i < commits.size(); i++) {
            final Revision revision = new Revision(commits.get(i));
            nodes.put(revision, new Node(revision, commits.size() - 1 - i));
        }
        for (RevCommit commit : commits) {
            final List<Node> parents = new ArrayList<>();
            for (int i = 0; i < commit.getParentCount(); i++) {
                final Node parent = nodes.get(new Revision(commit.getParent(i)));
                if (parent != null && filter.follows(commit, i)) {
                    parents.add(parent);
                }
            }
            nodes.get(new Revision(commit)).parents = parents.toArray(new Node[0]);
        }
    }

    /**
     * Runs the action on this graph, handing it the context the graph was loaded from.
     */
    public synchronized void execute(@NotNull Consumer<Supplier<GitContext>> action) {
        action.accept(contexts);
    }

    /**
     * Visits each loaded node reachable from the start revisions once, every child before its parents, until the
     * visitor returns false. Each start revision must be loaded.
     */
    public void walk(@NotNull Collection<Revision> start, @NotNull Visitor visitor) {
        final PriorityQueue<Node> queue = new PriorityQueue<>(Comparator.comparingInt(Node::getTopoIndex).reversed());
        final boolean[] queued = new boolean[nodes.size()];
        for (Revision revision : start) {
            final Node node = nodes.get(revision);
            Checks.verify(node != null, "commit " + revision + " is in the graph");
            if (!queued[node.topoIndex]) {
                queued[node.topoIndex] = true;
                queue.add(node);
            }
        }
        while (!queue.isEmpty()) {
            final Node node = queue.poll();
            if (!visitor.visit(node, this)) {
                return;
            }
            for (Node parent : node.parents) {
                if (!queued[parent.topoIndex]) {
                    queued[parent.topoIndex] = true;
                    queue.add(parent);
                }
            }
        }
    }

    /**
     * Calls back the node's parents in order while the callback returns true.
     */
    public void forEachParent(@NotNull Node node, @NotNull ParentCallback callback) {
        for (int i = 0; i < node.parents.length; i++) {
            if (!callback.accept(node.parents[i], i, node.parents.length)) {
                return;
            }
        }
    }

    private Supplier<GitContext> contexts;
    private final Set<Revision> heads = new LinkedHashSet<>();
    private final Map<Revision, Node> nodes = new HashMap<>();

    CommitGraph(@NotNull ScopedExecutor executor, @NotNull GraphLoaders.GraphLoader... loaders) {
        this.executor = executor;
        this.loaders = loaders;
    }

    /**
     * Loads the heads' commits through the graph's loaders, one update of a repository at a time; later actions
     * are handed the given contexts.
     */
    public void update(@NotNull Collection<Revision> heads, @NotNull Supplier<GitContext> contexts,
                       @NotNull EdgeFilters.EdgeFilter filter) {
        executor.run(() -> {
            for (GraphLoaders.GraphLoader loader : loaders) {
                loader.load(this, heads, filter);
            }
            this.contexts = contexts;
        });
    }

    /**
     * The loaded graph.
     */
    @NotNull
    public CommitGraph getGraph() {
        return this;
    }

    private ScopedExecutor executor;
    private GraphLoaders.GraphLoader[] loaders = new GraphLoaders.GraphLoader[0];
}
