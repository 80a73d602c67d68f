package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Where an external tool's run is shown: its command line, its output and error lines (by default on the
 * console), and whether it failed.
 */
public interface OutputSink {
    default void showExecutedCommand(@Nullable Path directory, List commandLine) {
        System.out.println("> " + String.join(" ", commandLine));
    }

    default void printOutput(String line) {
        System.out.println(line);
    }

    default void printError(String line) {
        System.err.println(line);
    }

    void markFailed();
}
