/*
 * Gives a started process three stream handlers. Output and error are read line by line into the
 * shared sink, and input is closed at once, so the process reads end of input. Each sink call is
 * made under the sink's lock, so the two readers never call the sink at the same time.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.function.Consumer;

/**
 * Connects a process's streams to an {@link OutputSink}: output and error lines go to the sink, and the
 * process gets no input.
 */
public final class StreamPair {
    private final OutputSink sink;

    public StreamPair(OutputSink sink) {
        this.sink = sink;
    }

    public Consumer<InputStream> getOutputHandler() {
        return stream -> copyLines(stream, false);
    }

    public Consumer<InputStream> getErrorHandler() {
        return stream -> copyLines(stream, true);
    }

    public Consumer<OutputStream> getInputHandler() {
        return stream -> {
            try {
                stream.close();
            } catch (IOException e) {
                // the process has ended already
            }
        };
    }

    private void copyLines(InputStream stream, boolean error) {
        // Bytes are decoded with the JVM's native encoding, or with UTF-8 when that property is
        // not set.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName(System.getProperty("native.encoding", "UTF-8"))))) {
            for (String line; (line = reader.readLine()) != null; ) {
                synchronized (sink) {
                    if (error) {
                        sink.printError(line);
                    } else {
                        sink.printOutput(line);
                    }
                }
            }
        } catch (IOException e) {
            synchronized (sink) {
                // A read error ends the copying and is reported as a single error line; a null
                // message prints as "null".
                sink.printError(String.valueOf(e.getMessage()));
            }
        }
    }
}
