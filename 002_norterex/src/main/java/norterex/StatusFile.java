package norterex;

/**
 * The repository file a status entry is about.
 */
public final class StatusFile extends RepositoryFile {

    StatusFile(Repository repository, FilePath path) {
        super(repository, path);
    }
}
