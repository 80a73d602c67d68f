package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream and may fail with an I/O error.
 */
@FunctionalInterface
public interface ThrowingFunction {

    Object apply(@NotNull InputStream input) throws IOException;
}
