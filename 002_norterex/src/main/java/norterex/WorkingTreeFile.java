package norterex;

import java.nio.file.Path;

/**
 * A file in a repository's working tree.
 */
public class WorkingTreeFile {
    private final Repository repository;
    private final FilePath path;

    public WorkingTreeFile(Repository repository, FilePath path) {
        this.repository = repository;
        this.path = path;
    }

    public Repository getRepository() {
        return repository;
    }

    public Path getFile() {
        return repository.getWorkTree().toPath().resolve(path.getPath());
    }

    public String getPathString() {
        return path.getPath();
    }

    public String getDisplayPath() {
        return path.getDisplayName();
    }

    /** Where the file lies: this file, which may be outside its repository's working tree. */
    public WorkingTreeFile getLocation() {
        return this;
    }

    public boolean isExternal() {
        return !getFile().normalize().startsWith(repository.getWorkTree().toPath().normalize());
    }
}
