package norterex;

/**
 * A working-tree file against the index. A file missing from the working tree has no state.
 */
public enum WorkTreeState {
    UNCHANGED,
    MODIFIED,
    UNMERGED,
    UNTRACKED
}
