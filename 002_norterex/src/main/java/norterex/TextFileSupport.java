package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.io.EolStreamTypeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a file's text is read and written: its character encoding, and the line endings git's checkout gives it.
 */
public final class TextFileSupport {

    /**
     * The line endings a checkout of the file writes, by its attributes and the configuration:
     * null where the content is written as stored. Under {@code text=auto} or {@code core.autocrlf}
     * alone, content that is binary or already holds CRLF is written as stored.
     */
    @Nullable
    public static EolStyle detectEol(@NotNull FilePath file, @NotNull ContentSource content, @Nullable EolAttributes attributes,
                                     @NotNull EolConfig config) throws IOException {
        final CoreConfig.EolStreamType type = EolStreamTypeUtil.detectStreamType(TreeWalk.OperationType.CHECKOUT_OP,
                config.options(), attributes != null ? attributes.attributes() : new Attributes());
        switch (type) {
            case TEXT_CRLF:
                return EolStyle.CRLF;
            case AUTO_CRLF:
                try (InputStream input = content.openStream()) {
                    final byte[] head = input.readNBytes(RawText.getBufferSize());
                    return RawText.isBinary(head) || RawText.isCrLfText(head) ? null : EolStyle.CRLF;
                }
            case TEXT_LF:
            case AUTO_LF:
                return EolStyle.LF;
            default:
                return null;
        }
    }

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
