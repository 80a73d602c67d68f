package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig;

/**
 * A repository's configuration as exporting files needs it.
 */
public record RepositorySettings(Repository repository) {

    public Repository getRepository() {
        return repository;
    }

    public Config getConfig() {
        return repository.getJGit().getConfig();
    }

    /** {@code core.autocrlf}, false when not set. */
    public CoreConfig.AutoCRLF getAutoCrlf() {
        return getConfig().getEnum("core", null, "autocrlf", CoreConfig.AutoCRLF.FALSE);
    }

    /** {@code core.eol}, native when not set. */
    public CoreConfig.EOL getEol() {
        return getConfig().getEnum("core", null, "eol", CoreConfig.EOL.NATIVE);
    }
}
