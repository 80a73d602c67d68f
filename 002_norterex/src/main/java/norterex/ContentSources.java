package norterex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Creates content sources.
 */
public final class ContentSources {

    private ContentSources() {
    }

    /**
     * A file's content; a file that does not exist reads as empty.
     */
    @NotNull
    public static ContentSource fromFile(@NotNull Path path) {
        return () -> Files.exists(path) ? Files.newInputStream(path) : InputStream.nullInputStream();
    }

    @NotNull
    public static ContentSource fromBytes(byte @NotNull [] bytes) {
        return () -> new ByteArrayInputStream(bytes);
    }
}
