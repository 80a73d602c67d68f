package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.Nullable;

/**
 * Tells binary content from text as git does (a NUL byte, or a lone CR, near the start).
 */
public final class BinaryDetector {

    /** Null when the content cannot be read. */
    @Nullable
    public static Boolean isBinary(InputStream input) {
        try {
            return RawText.isBinary(input);
        } catch (IOException e) {
            return null;
        }
    }
}
