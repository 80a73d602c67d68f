package norterex;

/**
 * A file's path relative to its repository's root, with '/' between the names.
 */
public record FilePath(String path) {

    public FilePath {
        path = path.replace('\\', '/');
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
    public String toString() {
        return path;
    }
}
