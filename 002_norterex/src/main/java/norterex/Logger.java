/*
 * Wraps a java.util.logging logger, mapping debug to FINE, info to INFO and warn to WARNING, with
 * the throwable attached in the two-argument warn.
 */
package norterex;

import java.util.function.Supplier;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;

/**
 * A named logger, writing through java.util.logging.
 */
public final class Logger {

    Logger(@NotNull String name) {
        // java.util.logging hands back the logger already registered under this name, so wrappers
        // of one name share a level and handlers.
        this.delegate = java.util.logging.Logger.getLogger(name);
    }

    public void debug(@NotNull String message) {
        delegate.fine(message);
    }

    public void debug(@NotNull Supplier<String> message) {
        // The supplier is called only when FINE is loggable, so a costly message is built only
        // when it will be written.
        delegate.fine(message);
    }

    public void info(@NotNull String message) {
        delegate.info(message);
    }

    public void warn(@NotNull String message) {
        delegate.warning(message);
    }

    public void warn(@NotNull String message, @NotNull Throwable error) {
        delegate.log(Level.WARNING, message, error);
    }

    private final java.util.logging.Logger delegate;
}
