package norterex;

/**
 * The options compares are made with: whether differences only in line endings count, as the user
 * set it; the read-only Base Changes view never shows them and the Index Editor always does, since
 * the index text is staged as shown.
 */
public final class CompareOptionsProvider {

    public CompareOptionsProvider(boolean ignoreLineEndings) {
        this.ignoreLineEndings = ignoreLineEndings;
    }

    public CompareOptions getOptions() {
        return new CompareOptions(ignoreLineEndings);
    }

    /**
     * @param baseChanges whether the options serve the Base Changes view (else the Conflict Solver)
     */
    public CompareOptions getOptions(boolean baseChanges) {
        return new CompareOptions(baseChanges || ignoreLineEndings);
    }

    public CompareOptions getIndexEditorOptions() {
        return new CompareOptions(false);
    }

    private final boolean ignoreLineEndings;
}
