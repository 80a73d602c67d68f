package norterex;

/**
 * A file's overall state, as git status shows it.
 */
public enum FileState {
    UNCHANGED,
    /** Changed in the working tree (maybe staged too). */
    MODIFIED,
    /** Deleted from the working tree, not staged. */
    MISSING,
    /** New in the index, the working tree as staged. */
    ADDED,
    /** Changed in the index, the working tree as staged. */
    STAGED,
    /** Deletion staged. */
    REMOVED,
    CONFLICT,
    /** Not in the index (ignored files too). */
    UNTRACKED;

    /** Whether the working tree holds a change not staged; a conflict does not count. */
    public static boolean isModified(FileState state) {
        return state == MODIFIED || state == MISSING;
    }

    public static boolean isTracked(FileState state) {
        return state != UNTRACKED;
    }
}
