package norterex;

/**
 * A file's path relative to its repository's root, with '/' between the names.
 */
public final class FilePath {
    private final String path;

    public FilePath(String path) {
        this.path = path.replace('\\', '/');
    }

    public String getPath() {
        return path;
    }

    /** The last name of the path, e.g. {@code a.txt}. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getDisplayName() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilePath other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
