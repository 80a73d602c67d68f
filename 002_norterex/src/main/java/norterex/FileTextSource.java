package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The text of a file, read with one file support's charset and written with another's.
 */
public final class FileTextSource extends WorkingFileSource {

    public FileTextSource(@NotNull Path file, @NotNull TextFileSupport reader, @NotNull TextFileSupport writer) {
        super(file, reader, writer);
    }
}
