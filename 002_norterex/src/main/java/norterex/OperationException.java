package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation could not be carried out; the message tells the user why.
 */
public class OperationException extends Exception {

    public OperationException(@NotNull String message) {
        super(message);
    }

    public OperationException(@NotNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
