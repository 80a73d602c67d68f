package norterex;

import org.jetbrains.annotations.Nullable;

/** A version's content could not be obtained, e.g. its object is missing from the repository. */
public class ContentAccessException extends OperationException {

    public ContentAccessException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
