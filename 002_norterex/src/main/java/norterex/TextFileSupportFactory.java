package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Chooses the charset a working-tree file's versions are read and written with: the one its byte
 * order mark names, else git's {@code gui.encoding}, else UTF-8.
 */
public final class TextFileSupportFactory {

    /**
     * @param requireOriginal whether the file's own content (its byte order mark) decides, where it exists
     * @param requireCheckedOut whether the support serves the checked-out, editable file
     */
    @NotNull
    public TextFileSupport createTextFileSupport(@NotNull WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut) {
        final Path path = file.getFile();
        if (requireOriginal && Files.isRegularFile(path)) {
            try (InputStream input = Files.newInputStream(path)) {
                final byte[] head = input.readNBytes(3);
                if (head.length >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
                    return new TextFileSupport(StandardCharsets.UTF_8);
                }
                if (head.length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
                    return new TextFileSupport(StandardCharsets.UTF_16LE);
                }
                if (head.length >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
                    return new TextFileSupport(StandardCharsets.UTF_16BE);
                }
            } catch (IOException e) {
                // unreadable: the configured charset serves
            }
        }
        final String configured = file.getRepository().getJGit().getConfig().getString("gui", null, "encoding");
        try {
            return new TextFileSupport(configured != null ? Charset.forName(configured) : StandardCharsets.UTF_8);
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
            return new TextFileSupport(StandardCharsets.UTF_8);
        }
    }
}
