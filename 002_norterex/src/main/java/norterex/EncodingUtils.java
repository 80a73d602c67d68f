package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Character encodings by name, and reading a version's content through a stream function.
 */
public interface EncodingUtils {

    @NotNull
    static Charset toCharset(@NotNull String encoding) {
        return Charset.forName(encoding);
    }

    /** Runs the function on an open stream of the content, closed afterwards. */
    <R> R withStream(@NotNull StreamFunction<InputStream, R> function) throws ContentReadException, ContentAccessException;

    /** The function with its I/O errors reported as {@link ContentReadException}. */
    @NotNull
    static <S, R> StreamFunction<S, R> adapt(@NotNull NestedStreamFunction<S, R> function) {
        return stream -> {
            try {
                return function.apply(stream);
            } catch (IOException e) {
                throw new ContentReadException("Could not read the content.", e);
            }
        };
    }
}
