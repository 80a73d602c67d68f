package norterex;

import org.jetbrains.annotations.Nullable;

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
    /** Unmerged after a merge. */
    CONFLICT,
    /** Not in the index (ignored files too). */
    UNTRACKED;

    /**
     * @return whether the working tree holds a change not staged (a conflict is not counted)
     */
    public static boolean isModified(@Nullable FileState state) {
        return state == MODIFIED || state == MISSING;
    }

    /**
     * @return whether git tracks the file
     */
    public static boolean isTracked(@Nullable FileState state) {
        return state != null && state != UNTRACKED;
    }
}
