package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Work a {@link TaskRunner} runs off the user-interface thread; what it hands back runs on that thread.
 */
public abstract class BackgroundJob {
    private final JobSink jobSink;

    protected BackgroundJob(JobSink jobSink) {
        this.jobSink = jobSink;
    }

    /** Returns the work to run on the user-interface thread afterwards, or null. */
    @Nullable
    protected abstract EdtTask execute(JobContext jobContext, ProgressMonitor progress, RepoContext repoContext) throws GitException;

    @Nullable
    final EdtTask run(JobContext jobContext, ProgressMonitor progress, RepoContext repoContext) {
        try {
            return execute(jobContext, progress, repoContext);
        } catch (GitException | RuntimeException e) {
            jobSink.failed(getClass().getSimpleName(), e);
            return null;
        }
    }
}
