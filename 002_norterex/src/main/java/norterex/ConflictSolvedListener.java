package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reports to its callback that the conflict of one file was solved.
 */
public class ConflictSolvedListener {

    public ConflictSolvedListener(WorkingTreeFile file, ConflictCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    public void notifySolved(@NotNull RepoContext context) {
        callback.conflictSolved(file, context);
    }

    private final WorkingTreeFile file;
    private final ConflictCallback callback;
}
