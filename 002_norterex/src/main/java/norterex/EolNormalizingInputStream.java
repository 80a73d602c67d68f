package norterex;

import java.io.IOException;
import java.io.InputStream;

/** Reads a stream with every CR LF and lone CR turned into LF, so contents differing only in line endings read the same. */
public final class EolNormalizingInputStream extends InputStream {
    private final InputStream in;
    private int pending = -2;

    public EolNormalizingInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        int b = pending != -2 ? pending : in.read();
        pending = -2;
        if (b == '\r' && (pending = in.read()) == '\n') {
            pending = -2;
        }
        return b == '\r' ? '\n' : b;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
