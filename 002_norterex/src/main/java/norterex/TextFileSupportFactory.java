package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Chooses the charset a working-tree file's versions are read and written with: the one its byte order
 * mark names, else git's {@code gui.encoding}, else UTF-8.
 */
public final class TextFileSupportFactory {

    /**
     * @param requireOriginal whether the file's own content (its byte order mark) decides, where it exists
     * @param requireCheckedOut whether the support serves the checked-out, editable file
     */
    public TextFileSupport createTextFileSupport(WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut) {
        if (requireOriginal && Files.isRegularFile(file.getFile())) {
            try (InputStream input = Files.newInputStream(file.getFile())) {
                byte[] head = input.readNBytes(3);
                int first = head.length > 1 ? (head[0] & 0xff) << 8 | head[1] & 0xff : 0;
                if (first == 0xefbb && head.length > 2 && (head[2] & 0xff) == 0xbf || first == 0xfeff || first == 0xfffe) {
                    return new TextFileSupport(first == 0xefbb ? StandardCharsets.UTF_8 : first == 0xfeff ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
                }
            } catch (IOException e) {
                // unreadable: the configured charset serves
            }
        }
        try {
            return new TextFileSupport(Charset.forName(file.getRepository().getJGit().getConfig().getString("gui", null, "encoding")));
        } catch (IllegalArgumentException e) {
            return new TextFileSupport(StandardCharsets.UTF_8);
        }
    }
}
