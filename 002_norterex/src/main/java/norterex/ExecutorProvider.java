package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The executor that background work (saving, external tools) runs on.
 */
public final class ExecutorProvider {

    public ExecutorProvider(@NotNull Executor executor) {
        this.executor = executor;
    }

    @NotNull
    public Executor getExecutor() {
        return executor;
    }

    private final Executor executor;
}
