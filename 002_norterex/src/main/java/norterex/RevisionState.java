package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The path a file had at HEAD, when a staged rename gave it another one.
 */
public final class RevisionState {

    RevisionState(@NotNull FilePath headPath, @NotNull FilePath path) {
        this.headPath = headPath;
        this.path = path;
    }

    /**
     * @return true when the file was not renamed
     */
    public boolean isEmpty() {
        return headPath.equals(path);
    }

    /**
     * @return the path at HEAD
     */
    @NotNull
    public FilePath getFile() {
        return headPath;
    }

    private final FilePath headPath;
    private final FilePath path;
}
