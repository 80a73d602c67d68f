package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.github.difflib.patch.AbstractDelta;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the three-way models of a conflict: the merge of both sides into a result, and each side's changes against
 * the common base.
 */
public final class ConflictModels {

    private ConflictModels() {
    }

    /**
     * Merges left and right against their base: a change of one side only, or alike on both, goes into the result;
     * where the sides changed the same or touching lines each its own way (a conflict), the base's lines stay.
     *
     * @param merge false keeps the base as the result
     */
    @NotNull
    public static Pair<TextModel, LineMapping> createMergeModel(@NotNull ConflictFiles conflict, boolean merge) throws IOException {
        return createBaseChangesModel(conflict, merge, conflict.getBaseFile(), conflict.getBaseSupport());
    }

    /**
     * The model of what each side changed against the given middle file (the common base).
     *
     * @param merge whether to apply the non-conflicting changes to the middle
     */
    @NotNull
    public static Pair<TextModel, LineMapping> createBaseChangesModel(@NotNull ConflictFiles conflict, boolean merge,
                                                                     @NotNull Path base, @NotNull TextFileSupport baseSupport) throws IOException {
        final List<String> left = readLines(conflict.getLeftFile(), conflict.getLeftSupport());
        final List<String> right = readLines(conflict.getRightFile(), conflict.getRightSupport());
        List<String> middle = readLines(base, baseSupport);
        LineMapping mapping = compare(left, middle, right, false);
        if (merge) {
            middle = merge(left, middle, right, mapping);
            mapping = compare(left, middle, right, false);
        }
        return new Pair<>(new TextModel(left, middle, right, null), mapping);
    }

    /** The lines of the file, each ending in '\n' (CR LF read as '\n'), the last one maybe not. */
    @NotNull
    static List<String> readLines(@NotNull Path file, @NotNull TextFileSupport support) throws IOException {
        return DiffComputer.lines(new String(Files.readAllBytes(file), support.charset()).replace("\r\n", "\n"));
    }

    /**
     * Compares both sides with the middle, overlapping or touching differences joined into one chunk.
     */
    @NotNull
    static LineMapping compare(@NotNull List<String> left, @NotNull List<String> middle, @NotNull List<String> right,
                               boolean ignoreTrailing) {
        final List<Change> changes = new ArrayList<>();
        for (boolean onLeft : new boolean[] {true, false}) {
            for (AbstractDelta<String> delta : DiffComputer.diff(middle, onLeft ? left : right, ignoreTrailing)) {
                changes.add(new Change(onLeft, delta));
            }
        }
        changes.sort((a, b) -> a.start != b.start ? Integer.compare(a.start, b.start) : Integer.compare(a.end, b.end));

        final List<LineMapping.Chunk> chunks = new ArrayList<>();
        int leftOffset = 0;
        int rightOffset = 0;
        for (int i = 0; i < changes.size(); ) {
            final int start = changes.get(i).start;
            int end = changes.get(i).end;
            int leftGrowth = 0;
            int rightGrowth = 0;
            boolean onLeft = false;
            boolean onRight = false;
            for (; i < changes.size() && changes.get(i).start <= end; i++) {
                final Change change = changes.get(i);
                end = Math.max(end, change.end);
                if (change.left) {
                    onLeft = true;
                    leftGrowth += change.growth;
                } else {
                    onRight = true;
                    rightGrowth += change.growth;
                }
            }
            final int leftStart = start + leftOffset;
            final int leftEnd = end + leftOffset + leftGrowth;
            final int rightStart = start + rightOffset;
            final int rightEnd = end + rightOffset + rightGrowth;
            final LineMapping.Kind kind = !onRight ? LineMapping.Kind.LEFT
                    : !onLeft ? LineMapping.Kind.RIGHT
                    : left.subList(leftStart, leftEnd).equals(right.subList(rightStart, rightEnd)) ? LineMapping.Kind.BOTH
                    : LineMapping.Kind.CONFLICT;
            chunks.add(new LineMapping.Chunk(kind, leftStart, leftEnd, start, end, rightStart, rightEnd));
            leftOffset += leftGrowth;
            rightOffset += rightGrowth;
        }
        return new LineMapping(chunks);
    }

    /** The middle with the lines of the side that alone (or alike with the other) differs; conflicts keep the middle's. */
    @NotNull
    private static List<String> merge(@NotNull List<String> left, @NotNull List<String> middle, @NotNull List<String> right,
                                      @NotNull LineMapping mapping) {
        final List<String> result = new ArrayList<>();
        int next = 0;
        for (LineMapping.Chunk chunk : mapping.getChunks()) {
            result.addAll(middle.subList(next, chunk.middleStart()));
            result.addAll(switch (chunk.kind()) {
                case LEFT, BOTH -> left.subList(chunk.leftStart(), chunk.leftEnd());
                case RIGHT -> right.subList(chunk.rightStart(), chunk.rightEnd());
                case CONFLICT -> middle.subList(chunk.middleStart(), chunk.middleEnd());
            });
            next = chunk.middleEnd();
        }
        result.addAll(middle.subList(next, middle.size()));
        return result;
    }

    /** One side's difference from the middle: middle lines [start, end) and the lines it gains. */
    private record Change(boolean left, int start, int end, int growth) {
        Change(boolean left, AbstractDelta<String> delta) {
            this(left, delta.getSource().getPosition(), delta.getSource().getPosition() + delta.getSource().size(),
                 delta.getTarget().size() - delta.getSource().size());
        }
    }
}
