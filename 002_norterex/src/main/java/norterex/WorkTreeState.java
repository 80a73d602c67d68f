package norterex;

/**
 * A working-tree file against the index; a file missing from the working tree has none.
 */
public enum WorkTreeState {
    UNCHANGED,
    MODIFIED,
    UNMERGED,
    UNTRACKED
}
