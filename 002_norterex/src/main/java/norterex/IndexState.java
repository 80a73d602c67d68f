package norterex;

/**
 * What a file's index entry holds against HEAD and the working tree.
 */
public enum IndexState {
    /** As HEAD and as the working tree. */
    UNCHANGED,
    /** As HEAD; the working tree differs. */
    MODIFIED,
    /** Differs from HEAD: changed, deleted, or holding a conflict's stages. */
    STAGED,
    /** New against HEAD. */
    STAGED_NEW,
    /** Added with intent to add ({@code git add -N}): no content staged yet. */
    ADDED
}
