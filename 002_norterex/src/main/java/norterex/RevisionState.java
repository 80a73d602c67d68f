package norterex;

/**
 * The path a file had at HEAD, where a staged rename gave it another one.
 */
public record RevisionState(FilePath headPath, FilePath path) {

    /** True when the file was not renamed. */
    public boolean isEmpty() {
        return headPath.equals(path);
    }

    public FilePath getFile() {
        return headPath;
    }
}
