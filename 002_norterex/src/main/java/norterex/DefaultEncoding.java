package norterex;

import java.nio.charset.Charset;

/**
 * The encoding of file contents when the repository configures none: the platform's.
 */
public final class DefaultEncoding {

    public static final String NAME = Charset.defaultCharset().name();

    private DefaultEncoding() {
    }
}
