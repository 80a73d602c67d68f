package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A started process could not be run to its end, e.g. it was cancelled.
 */
public class ProcessException extends Exception {

    public ProcessException(@NotNull String message) {
        super(message);
    }
}
