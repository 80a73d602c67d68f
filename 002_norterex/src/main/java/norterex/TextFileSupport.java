package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.jgit.attributes.Attributes;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.io.EolStreamTypeUtil;
import org.jetbrains.annotations.Nullable;

/**
 * How a file's text is read and written: its charset, and the line endings git's checkout gives it.
 */
public record TextFileSupport(Charset charset) {

    /**
     * The line endings a checkout writes by the attributes and configuration, or null where it writes the content
     * as stored; under {@code text=auto} or {@code core.autocrlf} alone, binary or CRLF content stays as stored.
     */
    @Nullable
    public static EolStyle detectEol(FilePath file, ContentSource content, @Nullable EolAttributes attributes, EolConfig config)
            throws IOException {
        switch (EolStreamTypeUtil.detectStreamType(TreeWalk.OperationType.CHECKOUT_OP, config.options(),
                attributes != null ? attributes.attributes() : new Attributes())) {
            case TEXT_CRLF:
                return EolStyle.CRLF;
            case AUTO_CRLF:
                try (InputStream input = content.openStream()) {
                    byte[] head = input.readNBytes(RawText.getBufferSize());
                    return RawText.isBinary(head) || RawText.isCrLfText(head) ? null : EolStyle.CRLF;
                }
            case TEXT_LF:
            case AUTO_LF:
                return EolStyle.LF;
            default:
                return null;
        }
    }

    public String getCharset() {
        return charset.name();
    }
}
