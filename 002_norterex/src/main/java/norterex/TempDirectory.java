package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The program's directory for temporary files; the files in it are deleted when the program ends.
 */
public final class TempDirectory {

    @NotNull
    public static synchronized TempDirectory getInstance() throws IOException {
        if (instance == null) {
            instance = new TempDirectory(Files.createTempDirectory("norterex"));
        }
        return instance;
    }

    private TempDirectory(@NotNull Path directory) {
        this.directory = directory;
        directory.toFile().deleteOnExit();
    }

    /**
     * Creates a new empty file named by the prefix, a unique part and the suffix.
     */
    @NotNull
    public Path createTempFile(@NotNull String prefix, @NotNull String suffix) throws IOException {
        final Path file = Files.createTempFile(directory, prefix, suffix);
        file.toFile().deleteOnExit();
        return file;
    }

    private static TempDirectory instance;

    private final Path directory;
}
