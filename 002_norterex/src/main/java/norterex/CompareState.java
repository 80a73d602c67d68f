package norterex;

/**
 * Whether a compare view can compare now, or is busy with its task (work waits) or blocked (work is dropped).
 */
public enum CompareState {
    READY,
    BUSY,
    BLOCKED
}
