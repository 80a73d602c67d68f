package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands a generation's status and finished result to a {@link BlameProgress}, through the repository's executor;
 * stops the generation when the progress is cancelled. An uncached result leaves the blob cache empty.
 */
public final class ProgressBlameListener implements BlameListener {

    public ProgressBlameListener(@NotNull BlameProgress progress, @NotNull ScopedExecutor executor,
                                 @NotNull Revision gotoCommit, @NotNull ContainerAccess access) {
        this.progress = progress;
        this.executor = executor;
        this.gotoCommit = gotoCommit;
        this.access = access;
    }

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
        if (!subtree.isCached()) {
            access.getCache().clear();
        }
        final CommitNode result = subtree.get(subtree.getView().getLocation());
        int gotoLine = -1;
        for (int i = 0; i < result.getEntityCount() && gotoLine < 0; i++) {
            gotoLine = result.getEntity(i).getSourceLocation().getCommit().equals(gotoCommit) ? i : -1;
        }
        final int line = gotoLine;
        executor.run(() -> progress.finished(subtree.getView(), result, line));
    }

    private final BlameProgress progress;
    private final ScopedExecutor executor;
    private final Revision gotoCommit;
    private final ContainerAccess access;
}
