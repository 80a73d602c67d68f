/*
 * Holds two nullable values in public final fields, with only Object's equality and hashing.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Two values handed back together.
 */
public final class Pair<A, B> {
    @Nullable
    public final A first;
    @Nullable
    public final B second;

    public Pair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }
}
