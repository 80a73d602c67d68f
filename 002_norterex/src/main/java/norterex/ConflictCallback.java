package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the user has solved a conflict, e.g. to mark the file resolved.
 */
public interface ConflictCallback {

    void conflictSolved(@NotNull WorkingTreeFile file, @NotNull RepoContext context);
}
