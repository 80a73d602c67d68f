package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The editable text of a compare side: read from and written back to its file.
 */
public interface LineSource extends TextSource {

    @NotNull
    String readText() throws IOException;

    /**
     * Writes the text, its lines already joined with the separator to keep.
     */
    void writeText(@NotNull String text) throws IOException;
}
