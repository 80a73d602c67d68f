package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which lines of the left and right texts differ from which lines of the middle text, as chunks
 * in line order; the lines between chunks are equal on all three sides.
 */
public final class LineMapping {

    /** Which sides differ from the middle: the left only, the right only, both alike, or both each its own way. */
    public enum Kind {
        LEFT,
        RIGHT,
        BOTH,
        CONFLICT
    }

    /** One chunk: the line ranges [start, end) on each side. */
    public record Chunk(@NotNull Kind kind, int leftStart, int leftEnd, int middleStart, int middleEnd,
                        int rightStart, int rightEnd) {

        public int start(@NotNull DiffPane pane) {
            return pane == DiffPane.LEFT ? leftStart : pane == DiffPane.MIDDLE ? middleStart : rightStart;
        }

        public int end(@NotNull DiffPane pane) {
            return pane == DiffPane.LEFT ? leftEnd : pane == DiffPane.MIDDLE ? middleEnd : rightEnd;
        }

        /** Whether the chunk differs between the given side and the middle. */
        public boolean differs(@NotNull DiffPane side) {
            return kind == Kind.BOTH || kind == Kind.CONFLICT || (side == DiffPane.LEFT) == (kind == Kind.LEFT);
        }
    }

    /** The three panes. */
    public enum DiffPane { LEFT, MIDDLE, RIGHT }

    public LineMapping(@NotNull List<Chunk> chunks) {
        this.chunks = chunks;
    }

    @NotNull
    public List<Chunk> getChunks() {
        return chunks;
    }

    /** The chunk that holds the line of the pane, or that starts right at it, if any. */
    @Nullable
    public Chunk chunkAt(@NotNull DiffPane pane, int line) {
        for (Chunk chunk : chunks) {
            if (line >= chunk.start(pane) && (line < chunk.end(pane) || line == chunk.start(pane))) {
                return chunk;
            }
        }
        return null;
    }

    private final List<Chunk> chunks;
}
