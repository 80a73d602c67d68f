package norterex;

import java.util.concurrent.Executor;

/**
 * Watches a running process on the executor and ends it, with the processes it started, once its
 * operation is cancelled; {@link #dispose()} stops watching.
 */
public final class ProcessMonitor {
    private final Executor executor;
    private final CancelHandler cancelHandler;
    private volatile boolean disposed, cancelled;

    public ProcessMonitor(Executor executor, CancelHandler cancelHandler, RepoContext context) {
        this.executor = executor;
        this.cancelHandler = cancelHandler;
    }

    void attach(Process process) {
        executor.execute(() -> {
            while (!disposed && process.isAlive()) {
                if (cancelHandler.isCancelled()) {
                    cancelled = true;
                    process.descendants().forEach(ProcessHandle::destroy);
                    process.destroy();
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    boolean isCancelled() {
        return cancelled;
    }

    public void dispose() {
        disposed = true;
    }
}
