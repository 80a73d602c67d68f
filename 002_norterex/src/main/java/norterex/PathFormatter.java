package norterex;

import java.io.File;
import java.nio.file.Path;

/**
 * Formats a path for messages: absolute, the user's home directory written as {@code ~}.
 */
public final class PathFormatter {
    public static String format(Path path) {
        Path absolute = path.toAbsolutePath().normalize(), home = Path.of(System.getProperty("user.home")).toAbsolutePath();
        return absolute.startsWith(home) && !absolute.equals(home) ? "~" + File.separator + home.relativize(absolute) : absolute.toString();
    }
}
