package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file's path relative to its repository's root, with '/' between the names.
 */
public final class FilePath {

    public FilePath(@NotNull String path) {
        this.path = path.replace('\\', '/');
    }

    /**
     * @return the relative path, e.g. {@code src/a.txt}
     */
    @NotNull
    public String getPath() {
        return path;
    }

    /**
     * @return the last name of the path, e.g. {@code a.txt}
     */
    @NotNull
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NotNull
    public String getDisplayName() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilePath && ((FilePath) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }

    private final String path;
}
