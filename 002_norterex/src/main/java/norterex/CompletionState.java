package norterex;

/**
 * A logged commit's state during blame generation: its node is built (processed), then its merges are re-attributed
 * (completed).
 */
public enum CompletionState {
    processed, completed
}
