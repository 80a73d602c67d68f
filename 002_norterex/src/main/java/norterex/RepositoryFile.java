/*
 * Pairs a repository with a path inside it; both are set once at construction and returned as they
 * are by the getters.
 */
package norterex;

/**
 * A path in a repository.
 */
public class RepositoryFile {
    private final Repository repository;
    private final FilePath path;

    public RepositoryFile(Repository repository, FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    public Repository getRepository() {
        return repository;
    }

    public FilePath getPath() {
        return path;
    }
}
