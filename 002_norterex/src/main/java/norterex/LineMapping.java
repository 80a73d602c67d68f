package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which lines of the left and right texts differ from which lines of the middle text, as chunks
 * in line order; the lines between chunks are equal on all three sides.
 */
public final class LineMapping {

    /** Where a chunk differs from the middle. */
    public enum Kind {
        /** Only the left side differs. */
        LEFT,
        /** Only the right side differs. */
        RIGHT,
        /** Both sides differ in the same way. */
        BOTH,
        /** Both sides differ, each in its own way. */
        CONFLICT
    }

    /**
     * One chunk: the line ranges [start, end) on each side.
     */
    public record Chunk(@NotNull Kind kind, int leftStart, int leftEnd, int middleStart, int middleEnd,
                        int rightStart, int rightEnd) {

        public int start(@NotNull DiffPane pane) {
            return pane == DiffPane.LEFT ? leftStart : pane == DiffPane.MIDDLE ? middleStart : rightStart;
        }

        public int end(@NotNull DiffPane pane) {
            return pane == DiffPane.LEFT ? leftEnd : pane == DiffPane.MIDDLE ? middleEnd : rightEnd;
        }

        /**
         * @return whether the chunk differs between the given side and the middle
         */
        public boolean differs(@NotNull DiffPane side) {
            return kind == Kind.BOTH || kind == Kind.CONFLICT || (side == DiffPane.LEFT) == (kind == Kind.LEFT);
        }
    }

    /** The three panes. */
    public enum DiffPane { LEFT, MIDDLE, RIGHT }

    public LineMapping(@NotNull List<Chunk> chunks) {
        this.chunks = List.copyOf(chunks);
    }

    @NotNull
    public List<Chunk> getChunks() {
        return chunks;
    }

    /**
     * @return the chunk that holds the line of the pane, or that starts right at it, if any
     */
    @Nullable
    public Chunk chunkAt(@NotNull DiffPane pane, int line) {
        for (Chunk chunk : chunks) {
            if (line >= chunk.start(pane) && (line < chunk.end(pane) || line == chunk.start(pane))) {
                return chunk;
            }
        }
        return null;
    }

    /**
     * @return the line of pane {@code to} that the line of pane {@code from} corresponds to: the same
     * offset in an equal stretch, at most the chunk's end within a chunk
     */
    public int map(@NotNull DiffPane from, @NotNull DiffPane to, int line) {
        int offset = 0;
        for (Chunk chunk : chunks) {
            if (line < chunk.start(from)) {
                break;
            }
            if (line < chunk.end(from)) {
                return chunk.start(to) + Math.min(line - chunk.start(from), chunk.end(to) - chunk.start(to));
            }
            offset = chunk.end(to) - chunk.end(from);
        }
        return line + offset;
    }

    /**
     * @return the number of chunks where both sides differ in their own way
     */
    public int countConflicts() {
        return (int) chunks.stream().filter(chunk -> chunk.kind == Kind.CONFLICT).count();
    }

    private final List<Chunk> chunks;
}
