package norterex;

/**
 * How a compare reads its sides: whether line separators are made alike before the lines are compared.
 */
public final class CompareOptions {

    public CompareOptions(boolean ignoreLineEndings) {
        this.ignoreLineEndings = ignoreLineEndings;
    }

    public boolean isIgnoreLineEndings() {
        return ignoreLineEndings;
    }

    private final boolean ignoreLineEndings;
}
