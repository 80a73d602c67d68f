/*
 * Builds the working-tree options JGit derives from core.autocrlf and core.eol, by setting both
 * keys in an empty config and reading WorkingTreeOptions from it.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;

/**
 * A checkout's line-ending settings: {@code core.autocrlf} and {@code core.eol}.
 */
public record EolConfig(WorkingTreeOptions options) {

    public static EolConfig of(CoreConfig.AutoCRLF autoCrlf, CoreConfig.EOL eol) {
        Config config = new Config();
        config.setEnum("core", null, "autocrlf", autoCrlf);
        config.setEnum("core", null, "eol", eol);
        return new EolConfig(config.get(WorkingTreeOptions.KEY));
    }
}
