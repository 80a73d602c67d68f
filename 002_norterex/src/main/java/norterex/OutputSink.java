package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an external tool's run is shown: its command line, its output and error lines, and whether it failed.
 */
public interface OutputSink {

    void showExecutedCommand(@Nullable Path directory, @NotNull List commandLine);

    void printOutput(@NotNull String line);

    void printError(@NotNull String line);

    void markFailed();
}
