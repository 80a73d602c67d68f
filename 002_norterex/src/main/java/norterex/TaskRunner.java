package norterex;

import java.util.concurrent.Executor;

/**
 * Runs background jobs on the worker executor (e.g. a thread pool) and what they hand back on the user-interface
 * executor (e.g. {@code display::asyncExec}).
 */
public record TaskRunner(Executor worker, Executor ui, RepoContext context) {

    public void submit(BackgroundJob job) {
        worker.execute(() -> {
            EdtTask next = job.run(() -> Thread.currentThread().isInterrupted(), ProgressMonitor.NONE, context);
            if (next != null) {
                ui.execute(() -> next.runInEdt(context));
            }
        });
    }
}
