/*
 * Creates a new wrapper on each call; wrappers of one name share one java.util.logging logger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates named loggers.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    @NotNull
    public static Logger getLogger(@NotNull String name) {
        return new Logger(name);
    }
}
