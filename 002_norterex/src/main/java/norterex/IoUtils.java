/*
 * Small stream and file helpers: comparing two streams byte for byte, finding the folder for a
 * path, and building a PATH environment entry that searches an extra folder first.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

/**
 * Helpers on streams and files.
 */
public final class IoUtils {
    public static boolean contentEquals(InputStream left, InputStream right) throws IOException {
        // Both streams are read fully into memory before they are compared.
        return Arrays.equals(left.readAllBytes(), right.readAllBytes());
    }

    public static Path getDirectory(Path path) {
        Path absolute = path.toAbsolutePath();
        // A folder or a root gives itself; anything else, even a path that does not exist, gives
        // its parent.
        return Files.isDirectory(absolute) || absolute.getParent() == null ? absolute : absolute.getParent();
    }

    public static Pair<String, String> createPathEntry(String searchPath, Map<?, ?> environment) {
        Object path = environment.get("PATH");
        // Example on Unix: /opt/bin with PATH /usr/bin gives /opt/bin:/usr/bin; with no PATH set,
        // only /opt/bin.
        return new Pair<>("PATH", path != null ? searchPath + File.pathSeparator + path : searchPath);
    }
}
