package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The commits reachable from a set of heads, each with its parents and a topological index (lower for parents).
 */
public final class CommitGraph {

    /**
     * A loaded commit.
     */
    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    public static final class Node {
        @Getter
        private final Revision revision;
        @Getter
        private final int topoIndex;
        private final List<Node> parents;
    }

    /**
     * Receives a parent, its index and the parent count; returning false skips the remaining parents.
     */
    @FunctionalInterface
    public interface ParentCallback {
        boolean accept(@NotNull Node parent, int index, int count);
    }

    CommitGraph(@NotNull GitContext context) {
        this.contexts = () -> context;
    }

    /**
     * Replaces the graph by the commits reachable from the heads, with the parent edges the filter follows.
     */
    public synchronized void load(@NotNull Collection<Revision> heads, @NotNull Supplier<GitContext> contexts,
                                  @NotNull EdgeFilters.EdgeFilter filter) {
        this.contexts = contexts;
        nodes.clear();
        try (RevWalk walk = new RevWalk(contexts.get().getRepository().getJGit())) {
            walk.setRetainBody(false);
            // Reversed topological order: every parent before its children.
            walk.sort(RevSort.TOPO);
            walk.sort(RevSort.REVERSE, true);
            for (Revision head : heads) {
                if (walk.peel(walk.parseAny(head.getObjectId())) instanceof RevCommit commit) {
                    walk.markStart(commit);
                }
            }
            for (RevCommit commit : walk) {
                final List<Node> parents = new ArrayList<>();
                for (int i = 0; i < commit.getParentCount(); i++) {
                    final Node parent = nodes.get(new Revision(commit.getParent(i)));
                    if (parent != null && filter.follows(commit, i)) {
                        parents.add(parent);
                    }
                }
                nodes.put(new Revision(commit), new Node(new Revision(commit), nodes.size(), parents));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the action with the graph's context.
     */
    public synchronized void execute(@NotNull Consumer<Supplier<GitContext>> action) {
        action.accept(contexts);
    }

    /**
     * Visits each node reachable from the start revisions once, children first, until the visitor returns false.
     */
    public void walk(@NotNull Collection<Revision> start, @NotNull BiPredicate<Node, CommitGraph> visitor) {
        // Newest first: a node leaves the queue after all its children, so it never enters it again.
        final TreeSet<Node> queue = new TreeSet<>(Comparator.comparingInt(Node::getTopoIndex).reversed());
        for (Revision revision : start) {
            queue.add(nodes.get(revision));
        }
        while (!queue.isEmpty()) {
            final Node node = queue.pollFirst();
            if (!visitor.test(node, this)) {
                return;
            }
            queue.addAll(node.parents);
        }
    }

    public void forEachParent(@NotNull Node node, @NotNull ParentCallback callback) {
        for (int i = 0; i < node.parents.size(); i++) {
            if (!callback.accept(node.parents.get(i), i, node.parents.size())) {
                return;
            }
        }
    }

    private Supplier<GitContext> contexts;
    private final Map<Revision, Node> nodes = new HashMap<>();

    CommitGraph(@NotNull ScopedExecutor executor, @NotNull Supplier<GitContext> source) {
        this.executor = executor;
        this.contexts = source;
    }

    /**
     * Loads the heads' commits from the graph's context under the repository's executor; later actions get the given
     * contexts.
     */
    public void update(@NotNull Collection<Revision> heads, @NotNull Supplier<GitContext> contexts,
                       @NotNull EdgeFilters.EdgeFilter filter) {
        executor.run(() -> {
            load(heads, this.contexts, filter);
            this.contexts = contexts;
        });
    }

    @NotNull
    public CommitGraph getGraph() {
        return this;
    }

    private ScopedExecutor executor;
}
