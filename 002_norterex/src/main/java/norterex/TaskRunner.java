package norterex;

import java.util.concurrent.Executor;

/**
 * Runs background jobs on a worker executor and what they hand back on the user-interface executor.
 */
public final class TaskRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger("norterex.jobs");
    private final Executor worker, ui;
    private final RepoContext context;

    /**
     * @param worker runs the jobs, e.g. a thread pool
     * @param ui runs their follow-up on the user-interface thread, e.g. {@code display::asyncExec}
     */
    public TaskRunner(Executor worker, Executor ui, RepoContext context) {
        this.worker = worker;
        this.ui = ui;
        this.context = context;
    }

    public void submit(BackgroundJob job) {
        worker.execute(() -> {
            EdtTask next = job.run(() -> Thread.currentThread().isInterrupted(),
                    task -> LOGGER.debug(() -> job.getClass().getSimpleName() + ": " + task), context);
            if (next != null) {
                ui.execute(() -> next.runInEdt(context));
            }
        });
    }
}
