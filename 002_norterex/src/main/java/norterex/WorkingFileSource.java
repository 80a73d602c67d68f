package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The text of a working-tree file, read with one file support's charset and written with another's.
 */
public class WorkingFileSource implements LineSource {

    public WorkingFileSource(@NotNull Path file, @NotNull TextFileSupport reader, @NotNull TextFileSupport writer) {
        this.file = file;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    @NotNull
    public String readText() throws IOException {
        return new String(Files.readAllBytes(file), reader.charset());
    }

    @Override
    public void writeText(@NotNull String text) throws IOException {
        Files.writeString(file, text, writer.charset());
    }

    private final Path file;
    private final TextFileSupport reader;
    private final TextFileSupport writer;
}
