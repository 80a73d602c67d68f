package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The name the Show Changes code uses for a {@link WorkingTreeFile}.
 */
public final class WorkingFileLocation extends WorkingTreeFile {

    public WorkingFileLocation(@NotNull Repository repository, @NotNull FilePath path) {
        super(repository, path);
    }

    /**
     * @return the file on disk, as {@link #getFile()}
     */
    @NotNull
    public Path getPath() {
        return getFile();
    }
}
