package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The configured encoding of blamed files is unknown.
 */
public final class EncodingException extends BlameException {

    public EncodingException(@NotNull Throwable cause) {
        super(cause);
    }
}
