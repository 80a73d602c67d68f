package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Copying streams and protecting files.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies the input to the output and closes the input.
     */
    public static void copy(@NotNull InputStream input, @NotNull OutputStream output) throws IOException {
        try (input) {
            input.transferTo(output);
        }
    }

    /**
     * Makes the file read-only; a failure is only logged.
     */
    public static void makeReadOnly(@NotNull Path file, @NotNull Logger logger) {
        if (!file.toFile().setWritable(false, false)) {
            logger.warn("Could not make '" + file + "' read-only.");
        }
    }
}
