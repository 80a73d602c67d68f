/*
 * An immutable pair of optional compare sides with value equality, so equal pairs match in sets
 * and as map keys.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * The two sides to compare; either may be missing, not both.
 */
public final class ComparePair {
    @Nullable
    public final CompareSide left, right;

    public ComparePair(@Nullable CompareSide left, @Nullable CompareSide right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals makes two null sides count as equal.
        return o instanceof ComparePair other && Objects.equals(other.left, left) && Objects.equals(other.right, right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }
}
