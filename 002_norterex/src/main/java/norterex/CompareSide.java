package norterex;

import java.util.Objects;

/**
 * One side of a compare pair: a file and where its content comes from.
 */
public final class CompareSide {
    private final CompareSource source;
    private final FilePath file;
    private final boolean mustExist;

    public static CompareSide head(FilePath file) {
        return new CompareSide(CompareSource.HEAD, file, false);
    }

    public static CompareSide index(FilePath file) {
        return new CompareSide(CompareSource.INDEX, file, false);
    }

    public static CompareSide workingTree(FilePath file) {
        return new CompareSide(CompareSource.WORKING_TREE, file, false);
    }

    public static CompareSide commit(Revision commit, FilePath file, boolean mustExist) {
        return new CompareSide(CompareSource.commit(commit), file, mustExist);
    }

    /** @param mustExist whether a version without the file is an error rather than an empty side */
    public CompareSide(CompareSource source, FilePath file, boolean mustExist) {
        this.source = source;
        this.file = file;
        this.mustExist = mustExist;
    }

    public CompareSource getSource() {
        return source;
    }

    public FilePath getFile() {
        return file;
    }

    public boolean mustExist() {
        return mustExist;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompareSide other && other.source.equals(source) && other.file.equals(file) && other.mustExist == mustExist;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, file, mustExist);
    }
}
