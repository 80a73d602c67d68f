package norterex;

import java.io.InputStream;

import org.eclipse.jgit.util.io.AutoCRLFInputStream;
import org.jetbrains.annotations.NotNull;

/**
 * Converts stored text to the line endings a checkout writes.
 */
public final class LineEndings {

    private LineEndings() {
    }

    /**
     * For CRLF every lone LF becomes CRLF; for LF (or MIXED) the text stays as stored, since a
     * checkout never turns a stored CRLF into LF.
     */
    @NotNull
    public static InputStream convert(@NotNull InputStream input, @NotNull LineEnding lineEnding) {
        return lineEnding == LineEnding.CRLF ? new AutoCRLFInputStream(input, false) : input;
    }
}
