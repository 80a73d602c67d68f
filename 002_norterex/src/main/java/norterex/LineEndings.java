package norterex;

import java.io.InputStream;

import org.eclipse.jgit.util.io.AutoCRLFInputStream;

/**
 * Converts stored text to the line endings a checkout writes.
 */
public final class LineEndings {

    /** For CRLF each lone LF becomes CRLF; otherwise the text stays as stored, as a checkout never turns CRLF into LF. */
    public static InputStream convert(InputStream input, LineEnding lineEnding) {
        return lineEnding == LineEnding.CRLF ? new AutoCRLFInputStream(input, false) : input;
    }
}
