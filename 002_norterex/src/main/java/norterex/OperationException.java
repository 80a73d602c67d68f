package norterex;

import org.jetbrains.annotations.Nullable;

/** An operation could not be carried out; the message tells the user why. */
public class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }

    public OperationException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
