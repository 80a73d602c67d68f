package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Reading a version's content failed part way.
 */
public class ContentReadException extends IOException {

    public ContentReadException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
    }
}
