package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a stream with every CR LF and lone CR turned into LF, so contents differing only in line
 * endings read the same.
 */
public final class EolNormalizingInputStream extends FilterInputStream {

    public EolNormalizingInputStream(@NotNull InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = pending != NONE ? pending : in.read();
        pending = NONE;
        if (b == '\r') {
            final int next = in.read();
            if (next != '\n') {
                pending = next;
            }
            return '\n';
        }
        return b;
    }

    @Override
    public int read(byte @NotNull [] buffer, int offset, int length) throws IOException {
        int count = 0;
        while (count < length) {
            final int b = read();
            if (b < 0) {
                return count == 0 ? -1 : count;
            }
            buffer[offset + count++] = (byte) b;
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() >= 0) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public int available() {
        return 0;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private static final int NONE = -2;
    private int pending = NONE;
}
