package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of one version of a file, readable as often as needed.
 */
public interface ContentSource extends LineEndingSource, EncodingUtils {

    InputStream openStream() throws IOException;

    @Override
    default <R> R withStream(StreamFunction<InputStream, R> function) throws ContentReadException, ContentAccessException {
        try (InputStream stream = openStream()) {
            return function.apply(stream);
        } catch (IOException e) {
            throw new ContentReadException("Could not read the content.", e);
        }
    }

    /** The content's first line separator, or the system's where it has none or cannot be read. */
    @Override
    default String supplyLineSeparatorWriter() {
        try (InputStream input = new BufferedInputStream(openStream())) {
            for (int b, previous = -1; (b = input.read()) >= 0; previous = b) {
                if (b == '\n') {
                    return previous == '\r' ? "\r\n" : "\n";
                }
            }
        } catch (IOException e) {
            // unreadable: the system's separator
        }
        return System.lineSeparator();
    }
}
