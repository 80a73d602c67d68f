package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * The executable bit of files, where the file system has one.
 */
public final class FilePermissions {

    private FilePermissions() {
    }

    public static boolean isSupported() {
        return FS.DETECTED.supportsExecute();
    }

    public static void setExecutable(@NotNull Path file, boolean executable) {
        FS.DETECTED.setExecute(file.toFile(), executable);
    }
}
