package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.jetbrains.annotations.NotNull;

/**
 * The line-ending settings of a checkout: {@code core.autocrlf} and {@code core.eol}.
 */
public final class EolConfig {

    @NotNull
    public static EolConfig of(@NotNull CoreConfig.AutoCRLF autoCrlf, @NotNull CoreConfig.EOL eol) {
        final Config config = new Config();
        config.setEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, autoCrlf);
        config.setEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_EOL, eol);
        return new EolConfig(config.get(WorkingTreeOptions.KEY));
    }

    private EolConfig(@NotNull WorkingTreeOptions options) {
        this.options = options;
    }

    @NotNull
    WorkingTreeOptions options() {
        return options;
    }

    private final WorkingTreeOptions options;
}
