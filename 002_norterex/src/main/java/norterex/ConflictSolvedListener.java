package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports to its callback that the conflict of one file was solved.
 */
public class ConflictSolvedListener {

    public ConflictSolvedListener(@Nullable WorkingTreeFile file, @Nullable ConflictCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    public void notifySolved(@NotNull RepoContext context) {
        if (callback != null) {
            callback.conflictSolved(file, context);
        }
    }

    private final WorkingTreeFile file;
    private final ConflictCallback callback;
}
