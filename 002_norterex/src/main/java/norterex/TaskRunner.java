package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs background jobs on a worker executor and what they hand back on the user-interface executor.
 */
public final class TaskRunner {

    /**
     * @param worker runs the jobs, e.g. a thread pool
     * @param ui runs their follow-up on the user-interface thread, e.g. {@code display::asyncExec}
     * @param context the context jobs and their follow-up run in
     */
    public TaskRunner(@NotNull Executor worker, @NotNull Executor ui, @NotNull RepoContext context) {
        this.worker = worker;
        this.ui = ui;
        this.context = context;
    }

    public void submit(@NotNull BackgroundJob job) {
        worker.execute(() -> {
            final EdtTask next = job.run(() -> Thread.currentThread().isInterrupted(),
                    task -> LOGGER.debug(() -> job.getClass().getSimpleName() + ": " + task), context);
            if (next != null) {
                ui.execute(() -> next.runInEdt(context));
            }
        });
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("norterex.jobs");

    private final Executor worker;
    private final Executor ui;
    private final RepoContext context;
}
