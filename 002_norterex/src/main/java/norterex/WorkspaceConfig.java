package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * The repository's settings file, {@code .git/norterex.properties}, read by {@link ToolSettings} and,
 * for its {@code env.} entries, by {@link ConfigEnvironment}.
 */
public final class WorkspaceConfig {
    private final Path file;

    public WorkspaceConfig(Path gitDirectory) {
        this.file = gitDirectory.resolve("norterex.properties");
    }

    public @Nullable Path getConfigFile() {
        return Files.isRegularFile(file) ? file : null;
    }
}
