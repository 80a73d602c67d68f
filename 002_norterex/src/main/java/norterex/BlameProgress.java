package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The side that asked for a blame: it gives the settings, gets status and result, and may cancel.
 */
public interface BlameProgress extends Cancellable {

    void setStatus(@NotNull String status);

    @NotNull
    BlameSettings getSettings(@NotNull RepositoryAccessor accessor);

    /**
     * The finished blame, one entity per line; gotoLine: the first line from the commit to go to, or -1.
     */
    void finished(@NotNull BlameView view, @NotNull CommitNode result, int gotoLine);
}
