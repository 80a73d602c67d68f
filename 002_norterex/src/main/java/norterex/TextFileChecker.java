package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jgit.diff.RawText;

/**
 * Tells whether a file can be shown as text before a text window opens it: a missing file (an empty
 * side) and one in UTF-16 or UTF-32 pass, else it must not look binary, as git tells it.
 */
public final class TextFileChecker {

    public void verify(Path file, TextFileSupport support) throws IOException {
        if (Files.isRegularFile(file) && !support.getCharset().startsWith("UTF-16") && !support.getCharset().startsWith("UTF-32")) {
            try (InputStream input = Files.newInputStream(file)) {
                if (RawText.isBinary(input)) {
                    throw new NoTextFileException("'" + file + "' is no text file.", "It holds binary content (a NUL byte or a lone CR).");
                }
            }
        }
    }
}
