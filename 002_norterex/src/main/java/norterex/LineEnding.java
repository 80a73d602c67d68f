package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The line endings of a text: all LF, all CRLF, or mixed.
 */
public enum LineEnding implements LineEndingSource {
    LF("\n"),
    CRLF("\r\n"),
    MIXED(null);

    LineEnding(@Nullable String separator) {
        this.separator = separator;
    }

    @Override
    @Nullable
    public String supplyLineSeparatorWriter() {
        return separator;
    }

    @Nullable
    private final String separator;
}
