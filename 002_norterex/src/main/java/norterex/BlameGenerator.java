/*
 * Builds the line-by-line origin history (blame) of one file at one commit. initBlame checks that
 * the path names a file at the commit and creates the Blame, and runBlame opens container access
 * and hands off to buildBlame. buildBlame logs every commit that touched the file (following
 * renames if asked), links the entries into a parent graph, then walks that graph in roots: the
 * first root follows first parents from the start commit, and each extra merge parent becomes a
 * new root joined back to its merge. After each root, commits whose parents are all finished are
 * marked completed, and merges copy line origins over from their side parents. The static
 * cacheEnabled flag is read only when the finished subtree is stored.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no per-call state: every method is static, and the only mutable static is the cache flag.
 */
public final class BlameGenerator {

    /**
     * Mode returned by pickMode whenever commit-aware blame is not requested.
     */
    public static final BlameMode defaultMode = BlameMode.STANDARD;

    public static final com.miratra.q.core.prop.IntProp renameScoreProp = new GeneratorIntProp();

    /**
     * Consulted by resolveCharset only when the caller passed no explicit charset.
     */
    private static final com.miratra.q.core.prop.BoolProp useGuiEncodingProp = new UseGuiEncodingProp();

    private static final Logger log = LoggerFactory.getLogger("deepgit.annotate.generator");

    /**
     * Orders entries by descending topo index. A child always has a higher index than its parents
     * (checked in buildBlame), so the newest entry comes first, e.g. indices 3, 9, 6 sort as 9, 6,
     * 3.
     */
    private static final Comparator<CommitEntry> reverseTopoOrder = (o1, o2) -> -Comparisons.compare(o1.info.getTopoIndex(), o2.info.getTopoIndex());

    /**
     * Process-wide; passed to BlameSubtree.finish at the end of every later buildBlame call.
     */
    private static boolean cacheEnabled = true;

    public static void setCacheEnabled(boolean cacheEnabled) {
        BlameGenerator.cacheEnabled = cacheEnabled;
    }

    public static BlameMode pickMode(boolean commitAwareBlame) {
        return commitAwareBlame ? BlameMode.COMMIT_AWARE : defaultMode;
    }

    /**
     * Validates the location and wraps a new Blame in a view. When a parent view is given, the
     * Blame is derived from that view's Blame and location. Throws BlameException for the
     * repository root or any path that is not a file at the commit.
     */
    public static BlameView initBlame(@NotNull BlameContainer container, @NotNull CommitLocation location, @Nullable BlameView parentBlame, @NotNull GitContext gitContext) throws BlameException {
        RepoPath commitPath = location.getPath();
        log.info("Blame initialization for [" + container + "] " + commitPath);
        if (commitPath.isRoot()) {
            throw new BlameException("Can't blame repository root.");
        }

        final Revision commit = location.getCommit();
        // Case correction runs before the file check so that, on a case-insensitive file system, a
        // path typed in the wrong case still resolves to the tree entry.
        commitPath = correctPathCase(commitPath, commit, gitContext);
        final EntryKind fileStatus = getFileStatus(gitContext, commitPath, commit);
        if (fileStatus != EntryKind.FILE) {
            throw new BlameException(commitPath + " is no file at commit " + commit);
        }

        // The returned view carries the corrected path, not the caller's original one.
        location = new CommitLocation(commit, commitPath);

        final Blame blame;
        if (parentBlame != null) {
            blame = Blame.createDerived(parentBlame.getBlame(), parentBlame.getLocation(), container, location);
        } else {
            blame = Blame.create(container, location);
        }

        return new BlameView(blame, location);
    }

    @NotNull
    public static RenameMode getRenameMode(final GitContext gitContext, final boolean showRenames) {
        if (!showRenames) {
            return RenameMode.NONE;
        }

        final String renameSetting = gitContext.getConfig().getString("diff", null, "renames");
        final boolean doDetectCopies = "copy".equals(renameSetting) || "copies".equals(renameSetting);
        return doDetectCopies ? RenameMode.COPIES : RenameMode.RENAMES;
    }

    /**
     * The container access is closed by try-with-resources once buildBlame returns or throws;
     * progress reports go through a ProgressBlameListener tied to gotoCommit and that access.
     */
    public static void runBlame(@NotNull Blame blame, @NotNull Revision gotoCommit, @NotNull BlameProgress progress,
                                @NotNull BlameCache cache, @NotNull MergeFlags mergeFlags, @NotNull Cancellable cancellable) throws BlameException {
        progress.setStatus("initializing");
        try (final ContainerAccess containerAccessor = new ContainerAccess(blame.getContainer(), cache, mergeFlags)) {
            final RepositoryAccessor accessor = containerAccessor.getAccessor();
            final GitContext gitContext = accessor.getGitContext();
            final ScopedExecutor scopedExecutor = ScopedExecutors.getInstance().forRepository(gitContext.getRepository());

            final BlameSettings progressCfg = progress.getSettings(accessor);
            buildBlame(blame, gitContext, scopedExecutor, new ProgressBlameListener(progress, scopedExecutor, gotoCommit, containerAccessor), progressCfg, cancellable);
        }
    }

    /**
     * SneakyThrows lets checked exceptions such as BlameException and CancelledException leave
     * without being declared. Work runs in fixed phases: update the commit graph, build the file's
     * log, link entries, walk roots, finish the subtree, then check that no commit is still
     * pending.
     */
    @SneakyThrows
    public static void buildBlame(@NotNull Blame blame, @NotNull GitContext gitContext,
                                  ScopedExecutor scopedExecutor, @NotNull BlameListener progress, @NotNull BlameSettings progressCfg, @NotNull Cancellable cancellable) {
        final long genStartMs = System.currentTimeMillis();
        log.info("Blame generation started for " + blame);

        // Holds (merge commit, parent) pairs so that each merge edge spawns at most one root.
        final Set<RevisionPair> rootsSet = new HashSet<>();
        // rootsSize counts roots queued, including the initial one; rootsIdx counts roots
        // processed. Both feed only status text and progress updates.
        int rootsSize = 0;
        int rootsIdx = 0;

        final boolean tolerantContinue = progressCfg.tolerant;
        final BlameFlags blameFlags = new BlameFlags(tolerantContinue);
        final CommitLocation startCommit = blame.getLocation();

        progress.setStatus("updating cache");

        final CommitGraph commitGraph = new CommitGraph(scopedExecutor, GraphLoaders.forContext(gitContext));
        // The graph is loaded from the start commit alone, with all edges kept.
        commitGraph.update(Collections.singleton(startCommit.getCommit()), () -> gitContext, EdgeFilters.ALL);

        progress.setStatus("building log");
        final long subtreeStartMs = System.currentTimeMillis();

        final SubtreeLogBuilder logBuilder = new SubtreeLogBuilder(commitGraph.getGraph());
        final Map<Revision, CommitEntry> commitInfo = new HashMap<>();
        final HashMap<Revision, LogEntry> commits = new HashMap<>();
        // Every logged commit waits here until it and all its parents are processed; the list must
        // be empty at the end.
        final List<CommitEntry> pendingCommitsToComplete = new LinkedList<>();
        // One-element arrays let the log callback below assign values, since a lambda can only
        // capture effectively final locals.
        final CommitLocation[] startCommitPathRef = new CommitLocation[1];
        final BlameSubtree[] subtreeRefs = new BlameSubtree[1];
        final List<BlameRoot> roots = new ArrayList<>();
        final RenameMode renameMode = progressCfg.renameMode;
        final BlameMode mode = progressCfg.blameMode;
        final Charset charset = resolveCharset(progressCfg.charset, gitContext);
        // Called once per log entry. The entry's first entity stands for the file at that commit,
        // and the entry is stored under its commit id in both maps.
        logBuilder.build(Collections.singleton(startCommit.getCommit()), startCommit.getPath(), renameMode, true, progressCfg.logOptions, mode, false, null, gitContext,
                info -> {
                    final LogEntity[] infoEntities = info.getEntities();
                    final CommitLocation infoLocation = LogEntries.toLocation(info);
                    final CommitEntry entry = new CommitEntry(infoLocation, info, infoEntities[0]);
                    commitInfo.put(info.getId(), entry);
                    commits.put(info.getId(), info);

                    log.debug(() -> "Pending commit-to-complete " + entry.location + " with parents " + Arrays.asList(info.getParentIds()) + " added: " +
                            String.join(",", Arrays.stream(infoEntities).map(e -> e.getPath().asString()).collect(Collectors.toList())));
                    pendingCommitsToComplete.add(entry);
                    // Only the first log entry enters here: its commit and path become the start
                    // location, the shared subtree and the initial root (with no merge commit) are
                    // created.
                    if (subtreeRefs[0] == null) {
                        startCommitPathRef[0] = new CommitLocation(info.getId(), infoEntities[0].getPath());

                        final BlameRoot root = new BlameRoot(startCommitPathRef[0], null);
                        final BlameView newBlame = new BlameView(blame, startCommitPathRef[0]);
                        final SubtreeConfig cfg = new SubtreeConfig(renameMode != RenameMode.NONE, mode, tolerantContinue, progressCfg.charset);
                        final BlameSubtree subtree = new BlameSubtree(newBlame, cfg, charset);

                        try {
                            // The checked CancelledException is wrapped because it cannot leave
                            // the lambda otherwise.
                            progress.update(subtree, BlamePhase.mainBuilding, 0, 0, commits);
                        } catch (CancelledException e) {
                            throw new CancelledRuntimeException(e);
                        }
                        subtreeRefs[0] = subtree;

                        log.debug(() -> "Initial root set to " + root.location);
                        roots.add(root);
                    }
                },
                new CancellableAdapter(cancellable));

        log.info("Blame generation subtree log took " + (System.currentTimeMillis() - subtreeStartMs) + "ms");

        final BlameSubtree rootSubtree = subtreeRefs[0];
        // No log entries means there is nothing to blame, so generation stops with BlameException.
        if (rootSubtree == null) {
            throw new BlameException("Log for " + startCommit + " could not be determined (no entries)");
        }
        // Counts the initial root created in the callback.
        rootsSize++;

        // Reversed so the first log entry, which became the initial root, ends up last;
        // drainCompleted only removes from the front, so ancestors must come before descendants.
        Collections.reverse(pendingCommitsToComplete);

        progress.update(rootSubtree, BlamePhase.mainFinished, rootsIdx, rootsSize, commits);

        final Set<Revision> entityObjectIds = new HashSet<>();
        // Gathers the blob ids for prefetching and links every entry to its parent entries in
        // getParentIds order, so parents.get(0) is the first parent.
        for (Revision commitID : commitInfo.keySet()) {
            final CommitEntry entry = commitInfo.get(commitID);

            final Revision entryRev = entry.entity.getObjectId();
            if (entryRev != null) {
                entityObjectIds.add(entryRev);
            }

            final Revision[] entryParentIDs = entry.info.getParentIds();
            for (Revision parentID : entryParentIDs) {
                final CommitEntry parentEntry = commitInfo.get(parentID);

                // A child's topo index must exceed its parent's: child 7 with parent 5 passes,
                // child 7 with parent 7 throws ConsistencyException.
                if (entry.info.getTopoIndex() <= parentEntry.info.getTopoIndex()) {
                    throw new ConsistencyException("entryTopoIndex > parentTopoIndex; " + entry.info.getTopoIndex() + " > " + parentEntry.info.getTopoIndex(),
                            "commit = " + entry.info.getCommit() + "[" + entry.info.getTopoIndex() + "];" +
                                    "parent=" + parentEntry.info.getCommit() + "[" + parentEntry.info.getTopoIndex() + "]");
                }
                linkCommits(entry, parentEntry);
            }
        }
        // Every logged commit must be reachable from the start commit through parent links.
        checkDisjointHistory(commitInfo, startCommitPathRef[0]);

        // Loads all file blobs in one batch before any root is linked.
        gitContext.prefetch(entityObjectIds);

        // Context derived with default merge flags, used only by RootLinker.
        final GitContext workingTreeContext = GitContext.derive(gitContext, MergeFlags.DEFAULT);
        try {
            // Roots run first-in, first-out; merge roots found while walking are appended and
            // handled on later passes.
            while (roots.size() > 0) {
                // The subtree's monitor is held for one whole root and released before the
                // progress update.
                synchronized (rootSubtree) {
                    final BlameRoot root = roots.removeFirst();
                    log.debug(() -> "Processing root " + root.location + " (superiorMergeCommit=" + root.superiorMergeCommit + ")");

                    progress.setStatus("processing blame root " + rootsIdx + "/" + rootsSize);

                    // Walks first parents from the root's commit; the walk ends at a commit owned
                    // by an earlier root, a commit with no parents, or an id missing from the map.
                    CommitEntry current = commitInfo.get(root.location.getCommit());
                    while (current != null) {
                        final CommitEntry currentEntry = current;
                        log.debug(() -> "Processing commit " + currentEntry.location + ": root=" +
                                (currentEntry.root != null ? currentEntry.root.location : null) + ", completionState=" +
                                currentEntry.completionState + ", entities=" +
                                Arrays.stream(currentEntry.info.getEntities()).map(e -> e.getPath().asString()).collect(Collectors.joining(",")) + ", parents=" +
                                currentEntry.parents.stream().map(pe -> pe.location.toString()).collect(Collectors.joining(",")));

                        final LogEntry info = current.info;
                        final Revision entryCommit = info.getCommit().getId();
                        final RepoPath entryCommitPath = info.getEntities()[0].getPath();
                        final CommitLocation entryCommitEntityPath = new CommitLocation(entryCommit, entryCommitPath);
                        // Set on the first step only, so it names the newest commit of this root.
                        if (root.rootCommitPath == null) {
                            root.rootCommitPath = entryCommitEntityPath;
                        }

                        // An entry already owned by an earlier root is the join point; its node
                        // must already be in the subtree, and walking stops here.
                        if (current.root != null) {
                            root.joinedEntry = current;
                            Checks.require(subtreeRefs[0].find(entryCommitEntityPath) != null);
                            break;
                        }
                        root.entries.add(current);
                        current.root = root;

                        // An entry not yet owned must have no node yet and must not have been
                        // processed before.
                        Checks.require(subtreeRefs[0].find(entryCommitEntityPath) == null);

                        Checks.require(current.completionState == null);
                        current.completionState = CompletionState.processed;

                        // every further parent of a merge becomes a root of its own
                        final Revision[] entryParentIDs = info.getParentIds();
                        // For a merge with parents [A, B, C], B and C each queue a root whose
                        // superior merge is the current entry, while A is followed by the walk
                        // below.
                        for (int i = 1; i < entryParentIDs.length; i++) {
                            final Revision parentID = entryParentIDs[i];
                            final CommitEntry parentEntry = commitInfo.get(parentID);
                            final int entryTopoIndex = info.getTopoIndex();
                            final int parentTopoIndex = parentEntry.info.getTopoIndex();

                            Checks.require(entryTopoIndex > parentTopoIndex);

                            final RevisionPair mergePair = new RevisionPair(entryCommit, parentEntry.location.getCommit());
                            if (rootsSet.add(mergePair)) {
                                final BlameRoot mergeRoot = new BlameRoot(parentEntry.location, current);

                                log.debug(() -> "Adding root to process: " + mergeRoot.location);

                                roots.add(mergeRoot);
                                rootsSize++;
                            }
                        }

                        // Moves to the first parent; a commit with no parents ends the walk.
                        current = entryParentIDs.length > 0 ? commitInfo.get(entryParentIDs[0]) : null;

                        // Cancellation is checked once per commit walked.
                        CancelledException.throwIfCancelled(cancellable);
                    }

                    final List<CommitEntry> processedEntries = root.entries;
                    if (processedEntries.size() >= 1) {
                        // Reversed to oldest first. For a walk [M2, M1, M0] joined at J, the links
                        // made are J to M0 (flagged as a join), then M0 to M1 and M1 to M2; with
                        // no join, M0 is linked to null.
                        Collections.reverse(processedEntries);

                        final RootLinker rootLinker = new RootLinker(rootSubtree, workingTreeContext, blameFlags);
                        CommitEntry previous = null;
                        if (root.joinedEntry != null) {
                            final CommitEntry first = processedEntries.removeFirst();
                            rootLinker.link(toRootEntry(root.joinedEntry), toRootEntry(first), true);
                            previous = first;
                        }
                        for (CommitEntry history : processedEntries) {
                            rootLinker.link(toRootEntry(previous), toRootEntry(history), false);
                            previous = history;
                        }
                    }

                    // Only merge roots have a superior merge commit; their newest commit's node is
                    // linked to the merge commit's node, and both nodes must already exist.
                    if (root.superiorMergeCommit != null && root.rootCommitPath != null) {
                        log.debug(() -> "Linking root " + root.rootCommitPath + " to " + "superior merge commit " + root.superiorMergeCommit.location);

                        rootSubtree.link(
                                Checks.requireNonNullNamed(rootSubtree.find(root.rootCommitPath), "root.rootCommitPath"),
                                Checks.requireNonNullNamed(rootSubtree.find(root.superiorMergeCommit.location), "root.superiorMergeCommit.commitPath"));
                    }

                    // Runs after each root because a commit can only complete once every parent
                    // root has been processed.
                    final List<CommitEntry> completed = drainCompleted(pendingCommitsToComplete);
                    for (CommitEntry pending : completed) {
                        log.debug(() -> "Pending commit-to-complete " + pending.location + " completed.");

                        final CommitNode commitNode = Checks.requireNonNullNamed(rootSubtree.find(pending.location), "commit.commitPath");
                        commitNode.markCompleted();

                        // Index 0 is the first parent, whose lines were already linked by the
                        // walk; only the side parents of a merge get their line origins copied
                        // over.
                        for (int i = 1; i < pending.parents.size(); i++) {
                            final CommitEntry parent = pending.parents.get(i);

                            relinkEntities(pending, parent, rootSubtree);
                        }
                    }
                }

                // rootsIdx is incremented only after the update, so the first report shows 0.
                progress.update(rootSubtree, BlamePhase.mergesBuilding, rootsIdx++, rootsSize, commits);
            }
        } catch (IOException e) {
            throw new BlameException(e);
        }

        // Finishing happens under the same monitor as root processing and uses the cache flag as
        // set at this moment.
        synchronized (rootSubtree) {
            rootSubtree.finish(cacheEnabled);
        }

        log.info("Blame generation completed for " + blame + " in " + (System.currentTimeMillis() - genStartMs) + "ms");

        // Leftover entries mean some commit or parent never completed; each is logged before
        // ConsistencyException is thrown.
        if (!pendingCommitsToComplete.isEmpty()) {
            for (CommitEntry pending : pendingCommitsToComplete) {
                log.debug(() -> "Pending commit-to-complete " + pending.location + " unprocessed.");
            }

            throw new ConsistencyException("pendingCommitsToComplete.isEmpty()");
        }

        progress.update(rootSubtree, BlamePhase.mergesFinished, rootsIdx, rootsSize, commits);
    }

    @NotNull
    private static Charset resolveCharset(@Nullable Charset charset, @NotNull GitContext gitContext) throws EncodingException {
        if (charset != null) {
            return charset;
        }

        if (!useGuiEncodingProp.getValue()) {
            return StandardCharsets.UTF_8;
        }

        final String guiEncodingKey = gitContext.getConfig().getString("gui", null, "encoding");
        try {
            return guiEncodingKey != null ? Charset.forName(guiEncodingKey) : Charset.forName(DefaultEncoding.NAME);
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
            throw new EncodingException(e);
        }
    }

    @Nullable
    private static EntryKind getFileStatus(@NotNull GitContext gitContext, @NotNull RepoPath commitPath, @Nullable Revision commit) throws BlameException {
        if (commitPath.isRoot()) {
            return EntryKind.DIRECTORY;
        }

        if (commit == null) {
            commit = gitContext.getHeadCommit();
        }

        final TreeStatus treeStatus = new TreeStatus(gitContext);
        return treeStatus.getKind(commitPath, TreeRef.of(commit));
    }

    @Nullable
    private static RootEntry toRootEntry(@Nullable CommitEntry entry) {
        if (entry == null) {
            return null;
        }

        return new RootEntry(entry.location, entry.entity.getObjectId(), entry.entity.getFileMode());
    }

    /**
     * Only on a case-insensitive file system, and only when the commit's tree has a matching
     * entry, is the tree's spelling returned: asking for readme.md where the tree holds README.md
     * gives README.md and logs a warning.
     */
    private static RepoPath correctPathCase(RepoPath commitPath, Revision commit, GitContext gitContext) {
        if (!Platform.hasCaseInsensitiveFileSystem()) {
            return commitPath;
        }

        final TreeEntry entry = gitContext.findEntry(commitPath, true, gitContext.resolveCommit(commit).getTree(), true);
        if (entry == null) {
            return commitPath;
        }

        final RepoPath entryPath = entry.getPath();
        if (Objects.equals(commitPath, entryPath)) {
            return commitPath;
        }

        log.warn("Correcting path case to '" + entryPath + "'");
        return entryPath;
    }

    /**
     * Either side being null links nothing. A repeated link fails the require checks, and parents
     * are appended in the order callers pass them.
     */
    private static void linkCommits(@Nullable CommitEntry child, @Nullable CommitEntry parent) {
        if (child == null || parent == null) {
            return;
        }

        Checks.require(!child.parents.contains(parent));
        child.parents.add(parent);

        Checks.require(!parent.children.contains(child));
        parent.children.add(child);

        log.debug(() -> "Linking " + child.location + " to " + parent.location);
    }

    /**
     * Removes entries from the front while each is processed and all its parents are completed,
     * and marks each completed. It stops at the first entry that is not ready: for [A ready, B not
     * processed, C ready] only A is returned, and C waits for a later call.
     */
    private static List<CommitEntry> drainCompleted(List<CommitEntry> commits) {
        final List<CommitEntry> completed = new ArrayList<>();
        final Iterator<CommitEntry> it = commits.iterator();
        while (it.hasNext()) {
            // while drainables exist
            final CommitEntry commit = it.next();
            if (commit.completionState != CompletionState.processed || !allParentsCompleted(commit)) {
                break;
            }

            commit.completionState = CompletionState.completed;
            completed.add(commit);
            it.remove();
        }
        return completed;
    }

    /**
     * True for a commit with no parents, so a history's oldest commit completes as soon as it is
     * processed.
     */
    private static boolean allParentsCompleted(CommitEntry commit) {
        boolean complete = true;
        for (CommitEntry parent : commit.parents) {
            complete &= parent.completionState == CompletionState.completed;
        }
        return complete;
    }

    /**
     * The merge base is searched from the base's first parent, or from its join entry when it has
     * no parents. For each base entity whose history points at the base commit itself, the line
     * matched in the target takes over all source fields of the target's entity, moving the origin
     * to the side branch.
     */
    private static void relinkEntities(@NotNull CommitEntry base, @NotNull CommitEntry target, @NotNull BlameSubtree subtree) {
        final CommitEntry mergeBase = findMergeBase(base.parents.size() > 0 ? base.parents.getFirst() : base.root.joinedEntry, target);

        final CommitLocation baseCommitPath = base.location;
        final CommitLocation targetCommitPath = target.location;
        final CommitLocation mergeBaseCommitPath = mergeBase != null ? mergeBase.location : null;

        final Revision baseCommit = baseCommitPath.getCommit();
        final RepoPath basePath = baseCommitPath.getPath();
        final Revision targetCommit = targetCommitPath.getCommit();
        final RepoPath targetPath = targetCommitPath.getPath();
        final Revision mergeCommit = mergeBaseCommitPath != null ? mergeBaseCommitPath.getCommit() : null;
        final RepoPath mergePath = mergeBaseCommitPath != null ? mergeBaseCommitPath.getPath() : null;

        final CommitNode baseCommitNode = subtree.get(new CommitLocation(baseCommit, basePath));
        final CommitNode targetCommitNode = subtree.get(new CommitLocation(targetCommit, targetPath));
        final CommitNode mergeBaseCommitNode = mergeCommit != null ? subtree.get(new CommitLocation(mergeCommit, mergePath)) : null;

        final LineMatching matching = LineMatching.match(baseCommitNode, targetCommitNode, mergeBaseCommitNode);
        // No three-way match means the base keeps its own origins.
        if (matching == null) {
            return;
        }

        for (int i = 0; i < baseCommitNode.getEntityCount(); i++) {
            final CommitNodeEntity baseEntity = baseCommitNode.getEntity(i);
            final EntityHistory history = baseEntity.getHistory();
            if (history == null || !Objects.equals(history.getLocation(), baseCommitPath)) {
                continue;
            }

            final Integer targetIdx = matching.getTargetIndex(i);
            if (targetIdx != null) {
                final CommitNodeEntity targetEntity = Checks.requireNonNull(targetCommitNode.getEntity(targetIdx));
                baseEntity.setSource(
                        targetEntity.getSourceLocation(),
                        targetEntity.getSourceLineIndex(),
                        targetEntity.getSourceText(),
                        targetEntity.getSourceAuthor(),
                        targetEntity.getSourceTime(),
                        targetEntity.getSourceMessage()
                );
            }
        }
    }

    @Nullable
    private static CommitEntry findMergeBase(CommitEntry baseSeed, CommitEntry targetSeed) {
        final List<CommitEntry> baseQueue = new ArrayList<>();
        baseQueue.add(baseSeed);
        final List<CommitEntry> targetQueue = new ArrayList<>();
        targetQueue.add(targetSeed);

        final Set<CommitEntry> baseSeen = new HashSet<>();
        final Set<CommitEntry> targetSeen = new HashSet<>();

        while (baseQueue.size() > 0 && targetQueue.size() > 0) {
            // ascend the newest:
            final CommitEntry baseHead = baseQueue.getFirst();
            final CommitEntry targetHead = targetQueue.getFirst();

            if (baseHead == targetHead) {
                return baseHead;
            }

            if (baseHead.info.getTopoIndex() > targetHead.info.getTopoIndex()) {
                baseQueue.removeFirst();
                collectAncestors(baseQueue, baseHead.parents, baseSeen);
            } else {
                targetQueue.removeFirst();
                collectAncestors(targetQueue, targetHead.parents, targetSeen);
            }
        }

        log.warn("No merge base found between " + baseSeed + " and " + targetSeed);

        return null;
    }

    /**
     * Adds each parent not yet seen on this side, keeping the queue sorted newest first.
     */
    private static void collectAncestors(List<CommitEntry> queue, List<CommitEntry> entries, Set<CommitEntry> seen) {
        for (CommitEntry parent : entries) {
            if (seen.add(parent)) {
                SetUnions.insertSorted(queue, parent, reverseTopoOrder, false);
            }
        }
    }

    /**
     * Walks parent links from the start entry. The set of commits reached must equal the map's
     * keys, otherwise verification fails with "nonDisjointHistory"; a null start skips the check.
     */
    private static void checkDisjointHistory(@NotNull Map<Revision, CommitEntry> roots, @Nullable CommitLocation blameStartCommitPath) {
        if (blameStartCommitPath == null) {
            return;
        }

        final CommitEntry entry = Checks.requireNonNull(roots.get(blameStartCommitPath.getCommit()));
        final List<CommitEntry> stack = new ArrayList<>();
        stack.add(entry);

        Set<CommitEntry> visited = new HashSet<>();
        while (!stack.isEmpty()) {
            final CommitEntry current = stack.removeFirst();
            if (!visited.add(current)) {
                continue;
            }

            stack.addAll(current.parents);
        }

        final Set historyVisited = visited.stream().map(e -> e.location.getCommit()).collect(Collectors.toSet());
        Checks.verify(historyVisited.equals(roots.keySet()), "nonDisjointHistory");
    }
}
