package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Runs a command line to its end, its output and error streams handled on the executor; a stream
 * without a handler is discarded, and the process gets no input without one.
 */
public final class ProcessRunner {
    private final List<String> commandLine;
    private final Executor executor;
    private @Nullable Path directory;
    private @Nullable Consumer<Map> environment;
    private @Nullable Consumer<InputStream> output, error;
    private @Nullable Consumer<OutputStream> input;
    private @Nullable ProcessMonitor monitor;

    public ProcessRunner(List commandLine, Executor executor) {
        this.commandLine = ((List<?>) commandLine).stream().map(String::valueOf).toList();
        this.executor = executor;
    }

    public void setWorkingDirectory(@Nullable Path directory) {
        this.directory = directory;
    }

    public void setEnvironmentCustomizer(Consumer<Map> customizer) {
        this.environment = customizer;
    }

    public void setOutputHandler(Consumer<InputStream> handler) {
        this.output = handler;
    }

    public void setErrorHandler(Consumer<InputStream> handler) {
        this.error = handler;
    }

    public void setInputHandler(Consumer<OutputStream> handler) {
        this.input = handler;
    }

    public void setMonitor(ProcessMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Blocks until the process has ended and its output is handled; returns its exit code.
     *
     * @throws java.io.FileNotFoundException when the executable is not found
     * @throws ProcessException when the process was cancelled or the wait interrupted
     */
    public int run() throws IOException, ProcessException {
        ProcessBuilder builder = ToolCommand.start(commandLine, environment, null, directory);
        builder.redirectOutput(output != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD);
        builder.redirectError(error != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        if (monitor != null) {
            monitor.attach(process);
        }
        CompletableFuture<?> out = handle(output, process.getInputStream()), err = handle(error, process.getErrorStream());
        if (input != null) {
            input.accept(process.getOutputStream());
        } else {
            process.getOutputStream().close();
        }
        try {
            int code = process.waitFor();
            CompletableFuture.allOf(out, err).join();
            if (monitor != null && monitor.isCancelled()) {
                throw new ProcessException("'" + commandLine.getFirst() + "' was cancelled.");
            }
            return code;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new ProcessException("Waiting for '" + commandLine.getFirst() + "' was interrupted.");
        }
    }

    private CompletableFuture<?> handle(@Nullable Consumer<InputStream> handler, InputStream stream) {
        return handler != null ? CompletableFuture.runAsync(() -> handler.accept(stream), executor) : CompletableFuture.completedFuture(null);
    }
}
