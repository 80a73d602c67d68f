package norterex;

/**
 * Which versions a Show Changes compare puts side by side, and the kind of a compare view's run.
 */
public enum CompareMode {
    HEAD_VS_INDEX,
    INDEX_VS_WORKING_TREE,
    HEAD_VS_WORKING_TREE,
    /** A first compare or a recompare after an edit. */
    COMPARE,
    /** A recompare after the files were read again. */
    RELOAD
}
