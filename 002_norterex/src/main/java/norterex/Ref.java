package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A named git reference, such as a branch, that {@link Repository#resolve(Ref)} turns into a revision.
 */
public interface Ref {

    /**
     * The full name, for example {@code refs/heads/main}.
     */
    @NotNull
    String getName();
}
