/*
 * Creates an empty file at a path unless something already exists there, so an existing file keeps
 * its content.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Helpers for temporary files.
 */
public final class TempFiles {

    public static void ensureExists(Path file) throws IOException {
        if (!Files.exists(file)) {
            Files.createFile(file);
        }
    }
}
