/*
 * Receives blame progress and posts status text and the finished result to the UI through the
 * scoped executor. Each update first checks for cancellation, then reports the phase and counts.
 * Only the mergesFinished phase produces a result: the cache is cleared for an uncached subtree,
 * and the first line whose source commit is gotoCommit is looked up.
 */
package norterex;

import java.util.Map;
import java.util.stream.IntStream;

import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a generation's status and result to a {@link BlameProgress} via the repository's executor; stops if cancelled.
 */
@RequiredArgsConstructor
public final class ProgressBlameListener implements BlameListener {

    @Override
    public void setStatus(@NotNull String status) {
        executor.run(() -> progress.setStatus(status));
    }

    @Override
    public void update(@NotNull BlameSubtree subtree, @NotNull BlamePhase phase, int rootsDone, int rootsTotal,
                       @NotNull Map<Revision, LogEntry> commits) throws CancelledException {
        CancelledException.throwIfCancelled(progress);
        setStatus(phase + " " + rootsDone + "/" + rootsTotal + " (" + commits.size() + " commits)");
        if (phase != BlamePhase.mergesFinished) {
            return;
        }
        // Clears the shared cache when this subtree was not built from it.
        if (!subtree.isCached()) {
            access.getCache().clear();
        }
        final CommitNode result = subtree.get(subtree.getView().getLocation());
        // Scans the entities in order, so the first matching line wins; line is -1 when no line
        // comes from gotoCommit.
        final int line = IntStream.range(0, result.getEntityCount())
                .filter(i -> result.getEntity(i).getSourceLocation().getCommit().equals(gotoCommit)).findFirst().orElse(-1);
        executor.run(() -> progress.finished(subtree.getView(), result, line));
    }

    private final BlameProgress progress;
    private final ScopedExecutor executor;
    private final Revision gotoCommit;
    private final ContainerAccess access;
}
