package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the changed part inside a pair of changed lines.
 */
public interface Highlighter {

    /**
     * The part between the longest common start and the longest common end of both lines.
     */
    Highlighter COMMON_ENDS = (left, right) -> {
        if (left.equals(right)) {
            return null;
        }
        final int max = Math.min(left.length(), right.length());
        int start = 0;
        while (start < max && left.charAt(start) == right.charAt(start)) {
            start++;
        }
        int end = 0;
        while (end < max - start && left.charAt(left.length() - 1 - end) == right.charAt(right.length() - 1 - end)) {
            end++;
        }
        return new int[] {start, left.length() - end, start, right.length() - end};
    };

    /**
     * @return start and end of the changed part in {@code left}, then in {@code right}; null when the lines are equal
     */
    int @Nullable [] range(@NotNull String left, @NotNull String right);

    interface Factory {

        @NotNull
        Highlighter create(@NotNull String leftPath, @NotNull String rightPath);
    }
}
