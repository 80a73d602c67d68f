/*
 * Walks the commit graph from the start commits and fills three maps: the file version seen in
 * each commit, the parents each commit follows, and the commits that are logged. The walk calls
 * visit for each node. visit finds where the file came from in each parent, either the same path
 * or a rename or copy source, and decides whether the commit is logged and which parents it
 * follows. build then rewrites each logged commit's parents through unlogged commits to the
 * nearest logged ones, and passes one LogEntry per logged commit to the consumer, in the order the
 * commits were logged. All of this state lives in fields, so an instance supports only one build.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.eclipse.jgit.api.errors.CanceledException;
import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logs a file's history over a commit graph as {@code git log --parents -- <path>} does, following renames: newest
 * first, parents rewritten to the nearest logged ancestors. One builder logs once.
 */
@RequiredArgsConstructor
public final class SubtreeLogBuilder {

    /**
     * Delivers the log of the file at the path from the start commits. A commit with the file as a parent had it (in
     * COMMIT_AWARE mode: a single-parent commit) follows only that parent and is not logged, unless includeStart keeps
     * a start commit. stopAt: commits left out with their history.
     */
    public void build(@NotNull Set<Revision> starts, @NotNull RepoPath path, @NotNull RenameMode renameMode,
                      boolean includeStart, int renameScore, @NotNull BlameMode mode, boolean firstParent,
                      @Nullable Set<Revision> stopAt, @NotNull GitContext context, @NotNull Consumer<LogEntry> consumer,
                      @NotNull CancellableAdapter monitor) throws IOException {
        // The options are stored in fields because visit and findRenamed run inside the walk
        // callback and need them.
        this.renameMode = renameMode;
        this.mode = mode;
        this.monitor = monitor;
        final org.eclipse.jgit.lib.Repository repository = context.getRepository().getJGit();
        try (ObjectReader objectReader = repository.newObjectReader(); RevWalk revWalk = new RevWalk(objectReader)) {
            // The reader and the walk are valid only inside this try block, which is where visit,
            // find and scan use them.
            reader = objectReader;
            walk = revWalk;
            detector = new RenameDetector(objectReader, repository.getConfig().get(DiffConfig.KEY));
            // The rename score is the similarity percentage a pair needs to count as a rename; for
            // example, 60 accepts files whose content is 60% alike.
            detector.setRenameScore(renameScore);
            // A start commit without a blob at the path gets no file entry, so visit treats it
            // like any commit that lacks the file.
            for (Revision start : starts) {
                final LogEntity file = find(walk.parseCommit(start.getObjectId()), path);
                if (file != null) {
                    files.put(start, file);
                }
            }
            // keep is true only for start commits, and only when includeStart is set; visit itself
            // always returns true.
            graph.walk(starts, (node, g) -> visit(node, firstParent, stopAt, includeStart && starts.contains(node.getRevision())));
            for (CommitGraph.Node node : logged.values()) {
                final Revision revision = node.getRevision();
                final Set<Revision> parents = new LinkedHashSet<>();
                // Each followed parent is chased along first followed parents until a logged
                // commit is found: if C follows B, and B is unlogged and follows A, which is
                // logged, then C's parent becomes A. A chain that reaches a commit with no
                // followed entry drops that parent, and the set merges parents that lead to the
                // same commit.
                for (Revision parent : followed.get(revision)) {
                    while (parent != null && !logged.containsKey(parent)) {
                        final List<Revision> next = followed.get(parent);
                        parent = next == null ? null : next.getFirst();
                    }
                    if (parent != null) {
                        parents.add(parent);
                    }
                }
                final LogEntry.Commit commit = new LogEntry.Commit(revision, walk.parseCommit(revision.getObjectId()).getShortMessage());
                // Each entry carries the file version recorded for the commit and the commit's
                // topological index from the graph.
                consumer.accept(new LogEntry(commit, parents.toArray(new Revision[0]), node.getTopoIndex(), new LogEntity[]{files.get(revision)}));
            }
        }
    }

    /**
     * Decides whether the commit is logged and which parents (with the file in them) it follows.
     */
    @SneakyThrows
    private boolean visit(@NotNull CommitGraph.Node node, boolean firstParent, @Nullable Set<Revision> stopAt, boolean keep) {
        final Revision revision = node.getRevision();
        final LogEntity file = files.get(revision);
        // A commit that lacks the file or is listed in stopAt gets no followed entry, which ends
        // parent rewriting there.
        if (file == null || stopAt != null && stopAt.contains(revision)) {
            return true;
        }
        // Cancellation is checked once for each visited commit that has the file.
        CancelledException.throwIfCancelled(monitor::isCancelled);
        final RevCommit commit = walk.parseCommit(revision.getObjectId());
        final List<CommitGraph.Node> parentNodes = new ArrayList<>();
        // add on a list always returns true, so the callback answers !firstParent; in first-parent
        // mode it answers false for the first parent it gets.
        graph.forEachParent(node, (parent, index, count) -> parentNodes.add(parent) && !firstParent);
        final Map<Revision, LogEntity> sources = new LinkedHashMap<>();
        Revision same = null;
        for (CommitGraph.Node parentNode : parentNodes) {
            final RevCommit parent = walk.parseCommit(parentNode.getRevision().getObjectId());
            // The file is first looked up at the same path; a rename source is searched only when
            // that fails and renames are followed.
            LogEntity source = find(parent, file.getPath());
            if (source == null && renameMode != RenameMode.NONE) {
                source = findRenamed(parent, commit, file.getPath());
            }
            if (source == null) {
                continue;
            }
            sources.put(parentNode.getRevision(), source);
            // The first parent with an identical blob makes the commit unchanged. In modes other
            // than STANDARD this counts only with a single parent, so a merge is logged there.
            if (same == null && source.getObjectId().equals(file.getObjectId()) && (mode == BlameMode.STANDARD || parentNodes.size() == 1)) {
                same = parentNode.getRevision();
            }
        }
        if (same != null) {
            // An unchanged commit follows only the parent it matches and drops the others.
            sources.keySet().retainAll(Set.of(same));
        }
        if (same == null || keep) {
            // An unchanged commit is logged only when keep holds for it.
            logged.put(revision, node);
        }
        // putIfAbsent keeps the version a parent was first reached with; for a rename source, that
        // entry holds the old path, which the parent's own visit then looks up.
        sources.forEach(files::putIfAbsent);
        followed.put(revision, List.copyOf(sources.keySet()));
        return true;
    }

    @Nullable
    private LogEntity find(@NotNull RevCommit commit, @NotNull RepoPath path) throws IOException {
        try (TreeWalk found = TreeWalk.forPath(reader, path.asString(), commit.getTree())) {
            // A non-blob entry at the path, such as a tree or a submodule link, counts as absent.
            return found == null || found.getFileMode(0).getObjectType() != Constants.OBJ_BLOB ? null
                    : new LogEntity(path, new Revision(found.getObjectId(0)), found.getFileMode(0));
        }
    }

    /**
     * The file the child's path was renamed from in the parent: a similar file the child deletes (with COPIES, also
     * one it changes).
     */
    @Nullable
    private LogEntity findRenamed(@NotNull RevCommit parent, @NotNull RevCommit child, @NotNull RepoPath path) throws IOException, CancelledException {
        final List<String> sources = new ArrayList<>();
        // The candidate sources are the paths the child deletes, plus, with COPIES, the paths it
        // modifies.
        for (DiffEntry entry : scan(parent.getTree(), child.getTree(), TreeFilter.ANY_DIFF)) {
            if (entry.getChangeType() == DiffEntry.ChangeType.DELETE
                    || renameMode == RenameMode.COPIES && entry.getChangeType() == DiffEntry.ChangeType.MODIFY) {
                sources.add(entry.getOldPath());
            }
        }
        // With no candidate there can be no rename, so the rename detector is not run.
        if (sources.isEmpty()) {
            return null;
        }
        detector.reset();
        // The detector sees only the candidates as deletions and only the child's path as an
        // addition, so any rename or copy it reports has that path as its new name.
        detector.addAll(scan(parent.getTree(), null, PathFilterGroup.createFromStrings(sources)));
        detector.addAll(scan(null, child.getTree(), PathFilter.create(path.asString())));
        try {
            for (DiffEntry entry : detector.compute(reader, monitor)) {
                if (entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY) {
                    // The first rename or copy reported wins; its old path, blob and mode become
                    // the source.
                    return new LogEntity(RepoPath.of(entry.getOldPath()), new Revision(entry.getOldId().toObjectId()), entry.getOldMode());
                }
            }
        } catch (CanceledException e) {
            // JGit's cancellation is rethrown as the program's own CancelledException.
            throw new CancelledException();
        }
        return null;
    }

    /**
     * The differences from tree a to tree b (null: empty) among the paths the filter passes.
     */
    @NotNull
    private List<DiffEntry> scan(@Nullable RevTree a, @Nullable RevTree b, @NotNull TreeFilter filter) throws IOException {
        try (TreeWalk treeWalk = new TreeWalk(reader)) {
            treeWalk.setRecursive(true);
            treeWalk.setFilter(filter);
            // A null tree becomes an empty iterator, so scanning from null lists each filtered
            // path as added, and scanning to null lists it as deleted.
            for (RevTree tree : new RevTree[]{a, b}) {
                treeWalk.addTree(tree != null ? new CanonicalTreeParser(null, reader, tree) : new EmptyTreeIterator());
            }
            return DiffEntry.scan(treeWalk);
        }
    }

    private final CommitGraph graph;
    /**
     * The file version for each commit, filled for start commits and for parents as visit reaches
     * them.
     */
    private final Map<Revision, LogEntity> files = new HashMap<>();
    /**
     * The parents each visited commit follows, after an unchanged commit has been narrowed to its
     * matching parent.
     */
    private final Map<Revision, List<Revision>> followed = new HashMap<>();
    /**
     * Logged commits, kept in the order visit reached them.
     */
    private final Map<Revision, CommitGraph.Node> logged = new LinkedHashMap<>();
    private RenameMode renameMode;
    private BlameMode mode;
    private CancellableAdapter monitor;
    private RenameDetector detector;
    private ObjectReader reader;
    private RevWalk walk;
}
