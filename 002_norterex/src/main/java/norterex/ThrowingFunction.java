package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream and may fail with an I/O error.
 */
@FunctionalInterface
public interface ThrowingFunction {

    Object apply(InputStream input) throws IOException;
}
