package norterex;

import java.nio.file.Path;

import org.eclipse.jgit.util.FS;

/**
 * The executable bit of files, where the file system has one.
 */
public final class FilePermissions {

    public static boolean isSupported() {
        return FS.DETECTED.supportsExecute();
    }

    public static void setExecutable(Path file, boolean executable) {
        FS.DETECTED.setExecute(file.toFile(), executable);
    }
}
