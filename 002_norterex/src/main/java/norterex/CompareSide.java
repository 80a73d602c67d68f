package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a compare pair: a file and where its content comes from.
 */
public final class CompareSide {

    @NotNull
    public static CompareSide head(@NotNull FilePath file) {
        return new CompareSide(CompareSource.HEAD, file, false);
    }

    @NotNull
    public static CompareSide index(@NotNull FilePath file) {
        return new CompareSide(CompareSource.INDEX, file, false);
    }

    @NotNull
    public static CompareSide workingTree(@NotNull FilePath file) {
        return new CompareSide(CompareSource.WORKING_TREE, file, false);
    }

    @NotNull
    public static CompareSide commit(@NotNull Revision commit, @NotNull FilePath file, boolean mustExist) {
        return new CompareSide(CompareSource.commit(commit), file, mustExist);
    }

    /**
     * @param mustExist whether a version without the file is an error rather than an empty side
     */
    public CompareSide(@NotNull CompareSource source, @NotNull FilePath file, boolean mustExist) {
        this.source = source;
        this.file = file;
        this.mustExist = mustExist;
    }

    @NotNull
    public CompareSource getSource() {
        return source;
    }

    @NotNull
    public FilePath getFile() {
        return file;
    }

    public boolean mustExist() {
        return mustExist;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompareSide && ((CompareSide) o).source.equals(source) && ((CompareSide) o).file.equals(file)
                && ((CompareSide) o).mustExist == mustExist;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, file, mustExist);
    }

    private final CompareSource source;
    private final FilePath file;
    private final boolean mustExist;
}
