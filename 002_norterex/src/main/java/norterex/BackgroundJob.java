package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work a {@link TaskRunner} runs off the user-interface thread; what it hands back runs on that thread.
 */
public abstract class BackgroundJob {

    protected BackgroundJob(@NotNull JobSink jobSink) {
        this.jobSink = jobSink;
    }

    /**
     * @return the work to run on the user-interface thread afterwards, or null
     */
    @Nullable
    protected abstract EdtTask execute(@NotNull JobContext jobContext, @NotNull ProgressMonitor progress,
                                       @NotNull RepoContext repoContext) throws GitException;

    /**
     * Runs the job; a failure goes to the job sink and yields null.
     */
    @Nullable
    final EdtTask run(@NotNull JobContext jobContext, @NotNull ProgressMonitor progress, @NotNull RepoContext repoContext) {
        try {
            return execute(jobContext, progress, repoContext);
        } catch (GitException | RuntimeException e) {
            jobSink.failed(getClass().getSimpleName(), e);
            return null;
        }
    }

    private final JobSink jobSink;
}
