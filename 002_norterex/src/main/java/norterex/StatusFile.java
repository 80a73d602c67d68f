package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository file a status entry is about.
 */
public final class StatusFile extends RepositoryFile {

    StatusFile(@NotNull Repository repository, @NotNull FilePath path) {
        super(repository, path);
    }
}
