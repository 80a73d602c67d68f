package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path in a repository.
 */
public class RepositoryFile {

    public RepositoryFile(@NotNull Repository repository, @NotNull FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public FilePath getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path.toString();
    }

    private final Repository repository;
    private final FilePath path;
}
