package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for temporary files.
 */
public final class TempFiles {

    private TempFiles() {
    }

    /**
     * Creates the file empty unless it exists.
     */
    public static void ensureExists(@NotNull Path file) throws IOException {
        if (!Files.exists(file)) {
            Files.createFile(file);
        }
    }
}
