package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The text of a working-tree file, read with one file support's charset and written with another's.
 */
public class WorkingFileSource implements LineSource {
    private final Path file;
    private final TextFileSupport reader, writer;

    public WorkingFileSource(Path file, TextFileSupport reader, TextFileSupport writer) {
        this.file = file;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public String readText() throws IOException {
        return new String(Files.readAllBytes(file), reader.charset());
    }

    @Override
    public void writeText(String text) throws IOException {
        Files.writeString(file, text, writer.charset());
    }
}
