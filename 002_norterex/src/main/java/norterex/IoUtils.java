package norterex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Helpers on streams and files.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * @return whether both streams hold the same bytes; both are read, neither is closed
     */
    public static boolean contentEquals(InputStream left, InputStream right) throws IOException {
        final InputStream a = new BufferedInputStream(left);
        final InputStream b = new BufferedInputStream(right);
        for (int c; (c = a.read()) >= 0; ) {
            if (c != b.read()) {
                return false;
            }
        }
        return b.read() < 0;
    }

    /**
     * @return the path itself when it is a directory, else the directory it is in
     */
    public static Path getDirectory(Path path) {
        final Path absolute = path.toAbsolutePath();
        return Files.isDirectory(absolute) || absolute.getParent() == null ? absolute : absolute.getParent();
    }

    /**
     * @return the PATH variable's name and its value with the search path put before the environment's PATH
     */
    public static Pair<String, String> createPathEntry(String searchPath, Map<?, ?> environment) {
        final Object path = environment.get("PATH");
        return new Pair<>("PATH", path != null ? searchPath + File.pathSeparator + path : searchPath);
    }
}
