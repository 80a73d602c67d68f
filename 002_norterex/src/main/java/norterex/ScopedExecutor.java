package norterex;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the tasks of one repository one at a time (a task may run further tasks of the same repository).
 */
public final class ScopedExecutor {

    public void run(@NotNull Runnable task) {
        lock.lock();
        try {
            task.run();
        } finally {
            lock.unlock();
        }
    }

    private final ReentrantLock lock = new ReentrantLock();
}
