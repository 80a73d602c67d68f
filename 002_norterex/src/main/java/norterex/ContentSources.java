package norterex;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Creates content sources.
 */
public final class ContentSources {

    /** A file's content; a file that does not exist reads as empty. */
    public static ContentSource fromFile(Path path) {
        return () -> Files.exists(path) ? Files.newInputStream(path) : InputStream.nullInputStream();
    }
}
