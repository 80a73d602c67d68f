package norterex;

/**
 * How a blame follows a file's history: STANDARD simplifies it as {@code git blame} does (a merge that leaves the
 * file as one parent had it follows only that parent); COMMIT_AWARE keeps every parent of such merges.
 */
public enum BlameMode {
    STANDARD, COMMIT_AWARE
}
