package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;
import org.jetbrains.annotations.NotNull;

/**
 * A repository's configuration as far as exporting files needs it.
 */
public final class RepositorySettings {

    public RepositorySettings(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * @return the effective configuration (repository, user and system)
     */
    @NotNull
    public Config getConfig() {
        return repository.getJGit().getConfig();
    }

    /**
     * @return {@code core.autocrlf}, false when not set
     */
    @NotNull
    public CoreConfig.AutoCRLF getAutoCrlf() {
        return getConfig().getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, CoreConfig.AutoCRLF.FALSE);
    }

    /**
     * @return {@code core.eol}, native when not set
     */
    @NotNull
    public CoreConfig.EOL getEol() {
        return getConfig().getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_EOL, CoreConfig.EOL.NATIVE);
    }

    private final Repository repository;
}
