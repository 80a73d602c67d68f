package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Character encodings by name.
 */
public interface EncodingUtils {

    @NotNull
    static Charset toCharset(@NotNull String encoding) {
        return Charset.forName(encoding);
    }
}
