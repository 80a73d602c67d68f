/*
 * Identifies a blame: the container and commit location it was made for and, for a derived blame,
 * the blame and location it was opened from. The constructor is private, so instances come only
 * from the two factories. create leaves parent and parentLocation null, and toString checks parent
 * to decide whether to append the "(from ...)" part.
 */
package norterex;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A blame of a file at a commit, in a container; a derived blame is opened from another blame.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class Blame {

    @NotNull
    public static Blame create(@NotNull BlameContainer container, @NotNull CommitLocation location) {
        return new Blame(container, location, null, null);
    }

    @NotNull
    public static Blame createDerived(@NotNull Blame parent, @NotNull CommitLocation parentLocation,
                                      @NotNull BlameContainer container, @NotNull CommitLocation location) {
        return new Blame(container, location, parent, parentLocation);
    }

    @Override
    public String toString() {
        return container + " " + location + (parent != null ? " (from " + parentLocation + ")" : "");
    }

    private final BlameContainer container;
    private final CommitLocation location;
    @Nullable
    private final Blame parent;
    @Nullable
    private final CommitLocation parentLocation;
}
