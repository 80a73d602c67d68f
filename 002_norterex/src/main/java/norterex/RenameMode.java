package norterex;

/**
 * Whether a file's history follows renames, and copies too.
 */
public enum RenameMode {
    NONE, RENAMES, COPIES
}
