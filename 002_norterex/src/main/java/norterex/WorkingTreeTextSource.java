package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * The text of a working-tree file: text saved with '\n' between lines is written with the line
 * separator the file has on disk.
 */
public final class WorkingTreeTextSource implements LineSource {

    public WorkingTreeTextSource(@NotNull TextSource source, @NotNull WorkingTreeFile file) {
        this.source = source;
        this.file = file;
    }

    @Override
    @NotNull
    public String readText() throws IOException {
        return source.readText();
    }

    @Override
    public void writeText(@NotNull String text) throws IOException {
        final String separator = ContentSources.fromFile(file.getFile()).supplyLineSeparatorWriter();
        source.writeText(text.replace("\r\n", "\n").replace("\n", separator));
    }

    private final TextSource source;
    private final WorkingTreeFile file;
}
