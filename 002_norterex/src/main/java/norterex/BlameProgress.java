package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The side that asked for a blame: it chooses the settings, sees the status, receives the result and may cancel.
 */
public interface BlameProgress extends Cancellable {

    void setStatus(@NotNull String status);

    @NotNull
    BlameSettings getSettings(@NotNull RepositoryAccessor accessor);

    /**
     * The finished blame: the node holds one entity per line of the file. The line is the first that comes from the
     * commit to go to, or -1.
     */
    void finished(@NotNull BlameView view, @NotNull CommitNode result, int gotoLine);
}
