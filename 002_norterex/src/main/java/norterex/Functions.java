package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.Function;

/**
 * Adapts functions that throw to plain functions.
 */
public final class Functions {

    /** An I/O error of the function is thrown as an {@link UncheckedIOException}. */
    public static Function<InputStream, Object> wrap(ThrowingFunction function) {
        return input -> {
            try {
                return function.apply(input);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}
