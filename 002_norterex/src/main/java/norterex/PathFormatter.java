package norterex;

import java.nio.file.Path;

/**
 * Formats a path for messages: absolute, with the user's home directory written as {@code ~}.
 */
public final class PathFormatter {

    private PathFormatter() {
    }

    public static String format(Path path) {
        final Path absolute = path.toAbsolutePath().normalize();
        final Path home = Path.of(System.getProperty("user.home")).toAbsolutePath();
        return absolute.startsWith(home) && !absolute.equals(home)
               ? "~" + absolute.toString().substring(home.toString().length())
               : absolute.toString();
    }
}
