package norterex;

import java.nio.file.Path;

/**
 * The name the Show Changes code uses for a {@link WorkingTreeFile}.
 */
public final class WorkingFileLocation extends WorkingTreeFile {

    public WorkingFileLocation(Repository repository, FilePath path) {
        super(repository, path);
    }

    public Path getPath() {
        return getFile();
    }
}
