package norterex;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Creates content sources.
 */
public final class ContentSources {

    private ContentSources() {
    }

    @NotNull
    public static ContentSource fromFile(@NotNull Path path) {
        return () -> Files.newInputStream(path);
    }

    @NotNull
    public static ContentSource fromBytes(byte @NotNull [] bytes) {
        return () -> new ByteArrayInputStream(bytes);
    }
}
