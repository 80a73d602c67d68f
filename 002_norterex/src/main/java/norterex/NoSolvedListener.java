package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The solved listener of a read-only view (base changes), which never solves a conflict.
 */
public final class NoSolvedListener extends ConflictSolvedListener {
    public static final NoSolvedListener INSTANCE = new NoSolvedListener();

    private NoSolvedListener() {
        super(null, null);
    }

    @Override
    public void notifySolved(@NotNull RepoContext context) {
        // a read-only view saves nothing, so there is nothing to report
    }
}
