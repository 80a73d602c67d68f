package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the status and the phases of a blame generation, with the subtree built so far.
 */
public interface BlameListener {

    void setStatus(@NotNull String status);

    void update(@NotNull BlameSubtree subtree, @NotNull BlamePhase phase, int rootsDone, int rootsTotal,
                @NotNull Map<Revision, LogEntry> commits) throws CancelledException;
}
