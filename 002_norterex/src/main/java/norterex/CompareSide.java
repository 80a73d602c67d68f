package norterex;

/**
 * One side of a compare pair: a file and where its content comes from; {@code mustExist} tells whether a version
 * without the file is an error rather than an empty side.
 */
public record CompareSide(CompareSource source, FilePath file, boolean mustExist) {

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

    public CompareSource getSource() {
        return source;
    }

    public FilePath getFile() {
        return file;
    }
}
