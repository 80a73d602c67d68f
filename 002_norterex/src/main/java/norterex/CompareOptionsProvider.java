package norterex;

import lombok.RequiredArgsConstructor;

/**
 * Whether compares ignore differences only in line endings: as set, always in Base Changes, never in the
 * Index Editor (which stages what it shows).
 */
@RequiredArgsConstructor
public final class CompareOptionsProvider {
    private final boolean ignoreLineEndings;

    public CompareOptions getOptions() {
        return new CompareOptions(ignoreLineEndings);
    }

    public CompareOptions getOptions(boolean baseChanges) {
        return new CompareOptions(baseChanges || ignoreLineEndings);
    }

    public CompareOptions getIndexEditorOptions() {
        return new CompareOptions(false);
    }
}
