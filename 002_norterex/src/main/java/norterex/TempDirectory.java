/*
 * Creates one shared temporary directory on first request and makes files inside it, each marked
 * for deletion when the JVM exits.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The program's directory for temporary files; its files are deleted when the program ends.
 */
public final class TempDirectory {
    private static TempDirectory instance;
    private final Path directory;

    /**
     * Synchronized so that two first calls at once still create only one directory; if creating it
     * throws, instance stays null and the next call tries again.
     */
    public static synchronized TempDirectory getInstance() throws IOException {
        if (instance == null) {
            instance = new TempDirectory(Files.createTempDirectory("norterex"));
        }
        return instance;
    }

    private TempDirectory(Path directory) {
        this.directory = directory;
        // The directory is registered before any of its files, and the JVM deletes in reverse
        // order of registration, so the files go first and the directory is empty by its turn.
        directory.toFile().deleteOnExit();
    }

    public Path createTempFile(String prefix, String suffix) throws IOException {
        Path file = Files.createTempFile(directory, prefix, suffix);
        file.toFile().deleteOnExit();
        return file;
    }
}
