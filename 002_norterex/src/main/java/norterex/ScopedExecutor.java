package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs one repository's tasks one at a time; a task may run further tasks.
 */
public final class ScopedExecutor {

    public synchronized void run(@NotNull Runnable task) {
        task.run();
    }
}
