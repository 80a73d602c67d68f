/*
 * Converts between paths and tool strings: an absolute normalized string, the last name element,
 * or a path built from a string.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Conversions between paths and the strings handed to tools.
 */
public final class PathUtils {
    public static String toPathString(Path path) {
        return path.toAbsolutePath().normalize().toString();
    }

    public static String getFileName(Path path) {
        // A root such as / has no file name, so it yields the empty string.
        return path.getFileName() != null ? path.getFileName().toString() : "";
    }

    public static @Nullable Path toPath(@Nullable String path) {
        // A null or empty string gives null rather than the current directory.
        return path != null && !path.isEmpty() ? Path.of(path) : null;
    }
}
