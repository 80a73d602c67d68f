package norterex;

/**
 * Relation of two commits A and B: identical, A ahead of B, A behind B, or both having commits
 * that are exclusively in A or B, respectively.
 */
public enum ComparisonResult {
    equal,
    /**
     * ahead and behind describe the first commit relative to the second.
     */
    ahead,
    behind,
    diverged
}
