package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a file's merge conflict with the conflict solver configured for it (external when
 * {@link #isKnownType}); the action it returns opens the solver or tells the callback it is solved.
 */
public interface ConflictResolver {
    @Nullable
    DeferredAction resolveConflict(WorkingTreeFile file, ConflictInfo base, ConflictCallback callback, RepoContext context) throws IOException;

    boolean isKnownType(String path);
}
