package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A git operation failed; the message tells the user what.
 */
public class GitException extends Exception {

    public GitException(@NotNull String message) {
        super(message);
    }

    public GitException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }

    public GitException(@NotNull Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
