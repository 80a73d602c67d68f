package norterex;

/**
 * A logged commit's state in blame generation: node built (processed), merges re-attributed (completed).
 */
public enum CompletionState {
    processed, completed
}
