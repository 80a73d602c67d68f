package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A file in a repository's working tree.
 */
public class WorkingTreeFile {

    public WorkingTreeFile(@NotNull Repository repository, @NotNull FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * @return the file on disk
     */
    @NotNull
    public Path getFile() {
        return repository.getWorkTree().toPath().resolve(path.getPath());
    }

    /**
     * @return the path relative to the repository root
     */
    @NotNull
    public String getPathString() {
        return path.getPath();
    }

    private final Repository repository;
    private final FilePath path;
}
