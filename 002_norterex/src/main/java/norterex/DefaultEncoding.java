package norterex;

import java.nio.charset.Charset;

/**
 * The platform's encoding, for files when the repository configures none.
 */
public final class DefaultEncoding {

    public static final String NAME = Charset.defaultCharset().name();
}
