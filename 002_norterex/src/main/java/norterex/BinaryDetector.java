package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells binary content from text as git does (a NUL byte, or a CR not followed by LF, near the start).
 */
public final class BinaryDetector {

    private BinaryDetector() {
    }

    /**
     * @return whether the content is binary, or null when it cannot be read
     */
    @Nullable
    public static Boolean isBinary(@NotNull InputStream input) {
        try {
            return RawText.isBinary(input);
        } catch (IOException e) {
            return null;
        }
    }
}
