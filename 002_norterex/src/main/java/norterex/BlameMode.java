package norterex;

/**
 * STANDARD simplifies history as {@code git blame} does; COMMIT_AWARE keeps every parent of a merge.
 */
public enum BlameMode {
    STANDARD, COMMIT_AWARE
}
