package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Text that a window reads and saves back, e.g. a conflicted file's result.
 */
public interface TextSource {

    @NotNull
    String readText() throws IOException;

    void writeText(@NotNull String text) throws IOException;
}
