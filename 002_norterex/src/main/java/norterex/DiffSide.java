package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One side as read for a compare: its text (for binary content, a line saying so) and its line endings.
 */
public final class DiffSide {

    DiffSide(@NotNull String content, boolean binary, @NotNull LineEnding lineEnding) {
        this.content = content;
        this.binary = binary;
        this.lineEnding = lineEnding;
    }

    @NotNull
    public String getContent() {
        return content;
    }

    public boolean isBinary() {
        return binary;
    }

    @NotNull
    public LineEnding getLineEnding() {
        return lineEnding;
    }

    private final String content;
    private final boolean binary;
    private final LineEnding lineEnding;
}
