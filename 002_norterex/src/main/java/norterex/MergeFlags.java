package norterex;

/**
 * The merge handling a {@link GitContext} is opened with; blame uses the default.
 */
public enum MergeFlags {
    DEFAULT
}
