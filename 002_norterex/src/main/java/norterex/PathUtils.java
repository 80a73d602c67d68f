package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Conversions between paths and the strings handed to tools.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * @return the absolute path as a string
     */
    public static String toPathString(Path path) {
        return path.toAbsolutePath().normalize().toString();
    }

    /**
     * @return the path's last name, e.g. {@code a.txt}, or an empty string for a root
     */
    public static String getFileName(Path path) {
        final Path name = path.getFileName();
        return name != null ? name.toString() : "";
    }

    @Contract("null -> null")
    @Nullable
    public static Path toPath(@Nullable String path) {
        return path != null && !path.isEmpty() ? Path.of(path) : null;
    }
}
