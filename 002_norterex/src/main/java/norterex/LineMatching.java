package norterex;

import java.util.Arrays;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs the lines of two file versions that a line diff finds equal.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class LineMatching {

    /**
     * Pairs a merge node's lines with a merged parent's; null when that parent has the file as the merge base had it.
     */
    @Nullable
    public static LineMatching match(@NotNull CommitNode base, @NotNull CommitNode target, @Nullable CommitNode mergeBase) {
        final List<String> targetLines = target.getLines();
        if (mergeBase != null && targetLines.equals(mergeBase.getLines())) {
            return null;
        }
        return new LineMatching(pair(targetLines, base.getLines()));
    }

    @Nullable
    public Integer getTargetIndex(int baseIndex) {
        return pairs[baseIndex] >= 0 ? pairs[baseIndex] : null;
    }

    /**
     * For each line of b, the index of the equal line of a that a diff from a to b keeps, or -1.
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
