package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Comparer for the commits reachable from two sets of revisions in a commit graph.
 * Revisions are added to the first and the second reachability-set, then the query methods
 * tell which commits are reachable from only one of the sets.
 */
public class RevisionComparer {

    /**
     * Returns whether revisionB is reachable from revisionA.
     */
    public static boolean differs(@NotNull Revision revisionA, @NotNull Revision revisionB,
                                  @NotNull RevisionComparer comparer) {
        // Revisions already added to this comparer stay in its sets, so they also take part in
        // this check.
        comparer.addFirst(revisionA);
        comparer.addSecond(revisionB);
        // True once a revision of the second or common set is reached from the first set; false if
        // none is.
        return (comparer.checkCommonReachable(false));
    }

    /**
     * Collects the commits that are exclusively reachable by the base or by the branch into onlyBase and onlyBranch,
     * respectively.
     *
     * @param base tip of base-branch
     * @param branch tip of some branch
     * @param onlyBase result list with commits that are exclusively reachable by the base branch.
     * @param onlyBranch result list with commits that are exclusively reachable by the branch.
     * @param comparer comparer to use.
     */
    public static void collectDifferences(@NotNull Revision base, @NotNull Revision branch,
                                          @NotNull List onlyBase, @NotNull List onlyBranch,
                                          @NotNull RevisionComparer comparer) {
        // Earlier additions to the comparer are included in the result lists as well.
        comparer.addFirst(base);
        comparer.addSecond(branch);
        // Both lists are appended to, not cleared; commits reachable from both tips land in
        // neither.
        comparer.collect(onlyBase, onlyBranch, null, false);
    }

    /**
     * Determines the `git status A...B` of two branches, A and B, that is checks which
     * of these branches is ahead/behind/diverged to the other or if they are identical (if they point to the same commit).
     *
     * @param refA branch A
     * @param refB branch B
     * @param repository contains branches A and B
     * @param comparer comparer to use
     */
    public static ComparisonResult compareRefs(@NotNull BranchRef refA, @NotNull BranchRef refB,
                                               @NotNull Repository repository,
                                               @NotNull RevisionComparer comparer) {
        final Revision firstTip = repository.resolve(refA);
        final Revision secondTip = repository.resolve(refB);
        return compareCommits(firstTip, secondTip, comparer);
    }

    /**
     * Compares two commits and determines if these commits are equal or whether the first one is
     * ahead of, behind or diverged from the second one.
     *
     * @param comparer comparer to use
     */
    public static ComparisonResult compareCommits(@NotNull Revision first, @NotNull Revision second,
                                                  @NotNull RevisionComparer comparer) {
        final List onlyFirst = new ArrayList<>();
        final List onlySecond = new ArrayList<>();
        collectDifferences(first, second, onlyFirst, onlySecond, comparer);
        // Example: two commits only in first and none only in second gives ahead; one on each side
        // gives diverged.
        if (onlyFirst.size() >= 1 && onlySecond.size() >= 1) {
            return (ComparisonResult.diverged);
        } else if (onlyFirst.size() >= 1) {
            return (ComparisonResult.ahead);
        } else if (onlySecond.size() >= 1) {
            return (ComparisonResult.behind);
        } else {
            // No exclusive commits on either side is expected only when both revisions are the
            // same commit.
            Checks.assertTrue(first.equals(second));
            return (ComparisonResult.equal);
        }
    }

    /**
     * Determines the `git status A...B` of two branches, A and B, that is checks which
     * of these branches is ahead/behind/diverged to the other or if they are identical (if they point to the same commit).
     *
     * @param refA branch A
     * @param refB branch B
     * @param repository contains branches A and B
     * @param gitContext context used to build the commit graph
     */
    public static ComparisonResult compareRefsWithContext(@NotNull BranchRef refA, @NotNull BranchRef refB,
                                                          @NotNull Repository repository,
                                                          @NotNull GitContext gitContext) {
        // Every call builds a new graph from all heads of the repository's commit source, and a
        // new comparer that accepts any revision.
        return compareRefs(refA, refB, repository, ComparisonBuilder.create(repository.getCommitSource(), Set.of(), gitContext).build());
    }

    static RevisionComparer create(@NotNull CommitGraph graph, @NotNull KnownCommitChecker knownCommitChecker) {
        return (new RevisionComparer(graph, knownCommitChecker));
    }

    /**
     * Instances are usually created by ComparisonBuilder.
     */
    RevisionComparer(@NotNull CommitGraph graph, @NotNull KnownCommitChecker knownCommitChecker) {
        firstReach = new HashSet<>();
        secondReach = new HashSet<>();
        commonReach = new HashSet<>();
        this.graph = graph;
        this.knownCommits = knownCommitChecker;
    }

    /**
     * Add a revision to the first reachability-set.
     */
    public void addFirst(@NotNull Revision revision) {
        // Whether an unknown revision is rejected is up to the checker; the one from
        // ComparisonBuilder.build accepts all.
        knownCommits.assertKnown(revision);
        // Adding the same revision twice has no effect.
        if (firstReach.contains(revision)) { return; }
        firstReach.add(revision);
    }

    /**
     * Add a revision to the second reachability-set.
     */
    public void addSecond(@NotNull Revision revision) {
        knownCommits.assertKnown(revision);
        if (secondReach.contains(revision)) {
            return;
        }
        secondReach.add(revision);
    }

    /**
     * Returns whether a revision of the second reachability-set is reachable from the first one.
     */
    public boolean hasPendingDifferences() {
        return checkCommonReachable(false);
    }

    /**
     * Collects the commits that are unique for first/second and all commits reachable by the first set.
     *
     * @param onlyFirst commits only reachable by the first reachability set or null if not requested
     * @param onlySecond commits only reachable by the second reachability set or null if not requested
     * @param allFirst all commits reachable by the first reachability set or null if not requested
     */
    public void collect(@Nullable List onlyFirst, @Nullable List onlySecond, @Nullable List allFirst,
                        boolean allReachable) {
        collectInto(onlyFirst, onlySecond, allFirst, allReachable, new HashSet());
    }

    private void collectInto(@Nullable List onlyFirst, @Nullable List onlySecond, @Nullable List allFirst,
                             boolean allReachable, Set both) {
        // Revisions still to be visited; the walk ends once this set is empty.
        final HashSet remains = new HashSet<>(SetUnions.union(new Collection[]{secondReach, firstReach}));
        final List<Revision> allRevisions = new ArrayList<>();
        final HashMap revisionNodes = new HashMap<>();
        // The walk starts from every revision of the three sets.
        final Set combinedReach = SetUnions.union(new Collection[]{secondReach, commonReach, firstReach});
        // walk from all three reachability-sets at once
        graph.execute(supplier -> graph.walk(combinedReach, (node, walker) -> {
            final Revision revision = node.getRevision();
            // Flags set on this revision earlier, while visiting a child, are kept and extended
            // here.
            final NodeFlags flags = getFlags(revision, revisionNodes);
            remains.remove(revision);
            // for all traversed nodes we set the related flags
            flags.inFirst |= firstReach.contains(revision);
            flags.inSecond |= this.secondReach.contains(revision);
            flags.inCommon |= commonReach.contains(revision);
            allRevisions.add(revision);
            walker.forEachParent(node, (parent, index, count) -> {
                final Revision reachable = parent.getRevision();
                final NodeFlags parentFlags = getFlags(reachable, revisionNodes);
                // parents inherit the flags of their children
                parentFlags.inFirst |= flags.inFirst;
                parentFlags.inSecond |= flags.inSecond;
                parentFlags.inCommon |= flags.inCommon;
                // revisions reachable from both sides are not waited for any longer
                if (parentFlags.inSecond && parentFlags.inFirst) {
                    both.add(reachable);
                } else {
                    remains.add(reachable);
                }
                return (!allReachable);
            });
            // Continue only while some revision is still pending.
            return (remains.size() > 0);
        }));

        // Flags are collected now so onlyFirst/onlySecond can be built.
        for (Revision revision : allRevisions) {
            final NodeFlags flags = getFlags(revision, revisionNodes);
            // Reachable from both sides: this goes into no list, not even allFirst.
            if (flags.inSecond && flags.inFirst) {
                continue;
            }
            if (flags.inFirst) {
                // A first-side revision also marked common is left out of onlyFirst but still
                // added to allFirst.
                if (!flags.inCommon) {
                    if (onlyFirst != null) {
                        onlyFirst.add(revision);
                    }
                }
                if (allFirst != null) {
                    allFirst.add(revision);
                }
            } else if (flags.inSecond) {
                if (onlySecond != null) {
                    onlySecond.add(revision);
                }
            }
        }
    }

    /**
     * Checks whether a revision of the second or common reachability-set is reachable from the first one.
     */
    private boolean checkCommonReachable(boolean quick) {
        // Targets are the revisions of the second and common sets.
        final Set remains = SetUnions.union(new Collection[]{secondReach, commonReach});
        final boolean[] hasCommon = {false};

        // The first set counts as reachable from itself, so a revision that is in both sets is a
        // hit right away.
        final HashSet reachables = new HashSet<>(firstReach);
        final Set combinedReach = SetUnions.union(new Collection[]{remains, firstReach});
        graph.execute(supplier -> graph.walk(combinedReach, (node, walker) -> {
            final Revision current = node.getRevision();
            // Parents are marked reachable only while visiting a node that is already reachable.
            if (reachables.contains(current)) {
                walker.forEachParent(node, (parent, index, count) -> {
                    reachables.add(parent.getRevision());
                    return (!quick);
                });
            }
            // Overwritten at each visit, but the walk stops as soon as it is true. With empty
            // second and common sets it is never true.
            hasCommon[0] = reachables.contains(current) && remains.contains(current);
            remains.remove(current);
            return (!hasCommon[0] && remains.size() > 0);
        }));
        return (hasCommon[0]);
    }

    @NotNull
    private static NodeFlags getFlags(Revision revision, Map map) {
        // Missing entries are created and stored, so each revision maps to one flags object that
        // is changed in place.
        NodeFlags flags = (NodeFlags) map.get(revision);
        if (flags == null) {
            flags = new NodeFlags();
            map.put(revision, flags);
        }
        return (flags);
    }

    private final Set firstReach;

    private final Set secondReach;

    private final Set commonReach;

    @NotNull
    private final CommitGraph graph;

    @NotNull
    private final KnownCommitChecker knownCommits;
}
