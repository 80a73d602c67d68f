package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * How a file's text is read and written: its character encoding.
 */
public final class TextFileSupport {

    public TextFileSupport(@NotNull Charset charset) {
        this.charset = charset;
    }

    /**
     * @return the name of the file's charset, e.g. {@code UTF-8}
     */
    @NotNull
    public String getCharset() {
        return charset.name();
    }

    @NotNull
    Charset charset() {
        return charset;
    }

    private final Charset charset;
}
