package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * The repository's own settings file, {@code .git/norterex.properties}, read by {@link ToolSettings}
 * and, for its {@code env.} entries, by {@link ConfigEnvironment}.
 */
public final class WorkspaceConfig {

    public WorkspaceConfig(Path gitDirectory) {
        this.file = gitDirectory.resolve(FILE_NAME);
    }

    /**
     * @return the settings file, or null when the repository has none
     */
    @Nullable
    public Path getConfigFile() {
        return Files.isRegularFile(file) ? file : null;
    }

    static final String FILE_NAME = "norterex.properties";

    private final Path file;
}
