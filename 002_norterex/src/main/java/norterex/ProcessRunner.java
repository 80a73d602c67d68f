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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a command line to its end, its streams handled on the executor.
 */
public final class ProcessRunner {

    public ProcessRunner(@NotNull List commandLine, @NotNull Executor executor) {
        this.commandLine = ((List<?>) commandLine).stream().map(String::valueOf).toList();
        this.executor = executor;
    }

    public void setWorkingDirectory(@Nullable Path directory) {
        this.directory = directory;
    }

    public void setEnvironmentCustomizer(@Nullable Consumer<Map> customizer) {
        this.environment = customizer;
    }

    public void setOutputHandler(@Nullable Consumer<InputStream> handler) {
        this.output = handler;
    }

    public void setErrorHandler(@Nullable Consumer<InputStream> handler) {
        this.error = handler;
    }

    public void setInputHandler(@Nullable Consumer<OutputStream> handler) {
        this.input = handler;
    }

    public void setMonitor(@Nullable ProcessMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Blocks until the process has ended and its output is handled.
     *
     * @return the process's exit code
     * @throws java.io.FileNotFoundException when the executable is not found
     * @throws ProcessException when the process was cancelled or the wait interrupted
     */
    public int run() throws IOException, ProcessException {
        final ProcessBuilder builder = ToolCommand.start(commandLine, environment, null, directory);
        if (output == null) {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        if (error == null) {
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        final Process process = builder.start();
        if (monitor != null) {
            monitor.attach(process);
        }
        final CompletableFuture<?> out = output != null ? CompletableFuture.runAsync(() -> output.accept(process.getInputStream()), executor) : CompletableFuture.completedFuture(null);
        final CompletableFuture<?> err = error != null ? CompletableFuture.runAsync(() -> error.accept(process.getErrorStream()), executor) : CompletableFuture.completedFuture(null);
        if (input != null) {
            input.accept(process.getOutputStream());
        } else {
            process.getOutputStream().close();
        }
        try {
            final int code = process.waitFor();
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

    private final List<String> commandLine;
    private final Executor executor;
    @Nullable
    private Path directory;
    @Nullable
    private Consumer<Map> environment;
    @Nullable
    private Consumer<InputStream> output;
    @Nullable
    private Consumer<InputStream> error;
    @Nullable
    private Consumer<OutputStream> input;
    @Nullable
    private ProcessMonitor monitor;
}
