package norterex;

/**
 * Whether a file's history follows renames, and whether a copy of a file changed in the same commit counts too.
 */
public enum RenameMode {
    NONE, RENAMES, COPIES
}
