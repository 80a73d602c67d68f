package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Where an external tool's run is shown: its command line, its output and error lines, and whether it failed.
 */
public interface OutputSink {

    void showExecutedCommand(@Nullable Path directory, List commandLine);

    void printOutput(String line);

    void printError(String line);

    void markFailed();
}
