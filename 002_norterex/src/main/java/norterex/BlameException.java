package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A blame that cannot be made; the message says why.
 */
public class BlameException extends Exception {

    public BlameException(@NotNull String message) {
        super(message);
    }

    public BlameException(@NotNull Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
