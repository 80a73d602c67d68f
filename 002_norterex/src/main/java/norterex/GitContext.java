package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * What git operations on one repository work with: the repository and its configuration.
 */
public final class GitContext {

    public GitContext(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * The repository's effective configuration (repository, global and system files).
     */
    @NotNull
    public Config getConfig() {
        return repository.getJGit().getConfig();
    }

    private final Repository repository;
}
