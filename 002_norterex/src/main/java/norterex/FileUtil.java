package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

/**
 * Copying streams and protecting files.
 */
public final class FileUtil {

    public static void copy(InputStream input, OutputStream output) throws IOException {
        try (input) {
            input.transferTo(output);
        }
    }

    /** Makes the file read-only; a failure is only logged. */
    public static void makeReadOnly(Path file, Logger logger) {
        if (!file.toFile().setWritable(false, false)) {
            logger.warn("Could not make '" + file + "' read-only.");
        }
    }
}
