package norterex;

/**
 * The kind of a tree entry.
 */
public enum EntryKind {
    FILE, DIRECTORY, SYMLINK, SUBMODULE
}
