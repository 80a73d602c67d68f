package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a file's merge conflict with the conflict solver configured for it.
 */
public interface ConflictResolver {

    /**
     * @return what to run on the user-interface thread (the solver window, or telling the callback the
     * conflict is solved), or null when nothing is left to do
     */
    @Nullable
    DeferredAction resolveConflict(WorkingTreeFile file, ConflictInfo base, ConflictCallback callback, RepoContext context) throws IOException;

    /**
     * @return whether the conflict solver configured for the path is an external one
     */
    boolean isKnownType(String path);
}
