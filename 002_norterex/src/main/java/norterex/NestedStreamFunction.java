package norterex;

import java.io.IOException;

/**
 * A {@link StreamFunction} that may fail with any I/O error, e.g. one reading a second stream while the
 * first is open; {@code adapt} turns it into a stream function.
 */
public interface NestedStreamFunction<S, R> {

    R apply(S stream) throws IOException;
}
