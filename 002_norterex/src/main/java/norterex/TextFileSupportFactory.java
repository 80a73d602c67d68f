package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Chooses the charset a working-tree file's versions are read and written with: git's {@code gui.encoding},
 * else UTF-8.
 */
public final class TextFileSupportFactory {

    public TextFileSupport createTextFileSupport(WorkingTreeFile file, boolean requireOriginal, boolean requireCheckedOut) {
        try {
            return new TextFileSupport(Charset.forName(file.getRepository().getJGit().getConfig().getString("gui", null, "encoding")));
        } catch (IllegalArgumentException e) {
            return new TextFileSupport(StandardCharsets.UTF_8);
        }
    }
}
