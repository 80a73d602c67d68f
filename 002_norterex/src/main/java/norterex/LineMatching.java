package norterex;

import java.util.Arrays;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs the lines of one file version with the equal lines of another, as a line diff finds them.
 */
public final class LineMatching {

    private LineMatching(int[] pairs) {
        this.pairs = pairs;
    }

    /**
     * Pairs a merge node's lines with a merged parent's. Returns null when the merged side left the file as the merge
     * base had it: then it brings the merge no line of its own.
     */
    @Nullable
    public static LineMatching match(@NotNull CommitNode base, @NotNull CommitNode target, @Nullable CommitNode mergeBase) {
        final List<String> targetLines = target.getLines();
        if (mergeBase != null && targetLines.equals(mergeBase.getLines())) {
            return null;
        }
        return new LineMatching(pair(targetLines, base.getLines()));
    }

    /**
     * The index of the target line paired with the base line, or null if it has none.
     */
    @Nullable
    public Integer getTargetIndex(int baseIndex) {
        return pairs[baseIndex] >= 0 ? pairs[baseIndex] : null;
    }

    /**
     * For each line of b, the index of the equal line of a a diff from a to b keeps, or -1 for a changed line.
     */
    static int @NotNull [] pair(@NotNull List<String> a, @NotNull List<String> b) {
        final int[] pairs = new int[b.size()];
        Arrays.fill(pairs, -1);
        int ai = 0;
        int bi = 0;
        for (AbstractDelta<String> delta : DiffUtils.diff(a, b).getDeltas()) {
            while (bi < delta.getTarget().getPosition()) {
                pairs[bi++] = ai++;
            }
            ai = delta.getSource().getPosition() + delta.getSource().size();
            bi = delta.getTarget().getPosition() + delta.getTarget().size();
        }
        while (bi < b.size()) {
            pairs[bi++] = ai++;
        }
        return pairs;
    }

    private final int[] pairs;
}
