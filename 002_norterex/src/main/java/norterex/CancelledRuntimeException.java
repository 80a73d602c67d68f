package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Carries a {@link CancelledException} out of code that may not throw it.
 */
public final class CancelledRuntimeException extends RuntimeException {

    public CancelledRuntimeException(@NotNull CancelledException cause) {
        super(cause.getMessage(), cause);
    }
}
