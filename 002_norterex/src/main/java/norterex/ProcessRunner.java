/*
 * Starts a process through ToolCommand.start and pipes output or error only when a handler is set.
 * If a monitor is set, the process is handed to it. The output and error handlers run on the
 * executor while the caller writes input or closes stdin. run then waits for the exit and for both
 * handlers to finish. The Lombok setters fill the optional fields before run is called.
 */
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

import lombok.Setter;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a command line to its end, its streams handled on the executor (discarded without a handler); a
 * missing executable fails with FileNotFoundException, a cancelled run with ProcessException.
 */
@Setter
public final class ProcessRunner {
    private final List<String> commandLine;
    private final Executor executor;
    private @Nullable Path workingDirectory;
    private @Nullable Consumer<Map> environmentCustomizer;
    private @Nullable Consumer<InputStream> outputHandler, errorHandler;
    private @Nullable Consumer<OutputStream> inputHandler;
    private @Nullable ProcessMonitor monitor;

    public ProcessRunner(List commandLine, Executor executor) {
        // Each element is turned into its string form, so a raw list of any objects is accepted.
        this.commandLine = ((List<?>) commandLine).stream().map(String::valueOf).toList();
        this.executor = executor;
    }

    public int run() throws IOException, ProcessException {
        ProcessBuilder builder = ToolCommand.start(commandLine, environmentCustomizer, null, workingDirectory);
        builder.redirectOutput(outputHandler != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD);
        builder.redirectError(errorHandler != null ? ProcessBuilder.Redirect.PIPE : ProcessBuilder.Redirect.DISCARD);
        Process process = builder.start();
        if (monitor != null) {
            monitor.attach(process);
        }
        // The handlers start before any input is written, so a process that fills its output pipe
        // keeps being drained while stdin is fed.
        CompletableFuture<?> out = handle(outputHandler, process.getInputStream()), err = handle(errorHandler, process.getErrorStream());
        if (inputHandler != null) {
            inputHandler.accept(process.getOutputStream());
        } else {
            // Without an input handler, closing stdin gives the process end-of-file at once
            // instead of leaving it waiting for input.
            process.getOutputStream().close();
        }
        try {
            int code = process.waitFor();
            // Joining after waitFor makes sure both handlers have consumed the remaining output
            // before the code is returned.
            CompletableFuture.allOf(out, err).join();
            // A process the monitor destroyed on cancel would return some exit code; this turns
            // that code into a ProcessException.
            if (monitor != null && monitor.isCancelled()) {
                throw new ProcessException("'" + commandLine.getFirst() + "' was cancelled.");
            }
            return code;
        } catch (InterruptedException e) {
            process.destroy();
            // The interrupt flag is set again so that callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ProcessException("Waiting for '" + commandLine.getFirst() + "' was interrupted.");
        }
    }

    private CompletableFuture<?> handle(@Nullable Consumer<InputStream> handler, InputStream stream) {
        return handler != null ? CompletableFuture.runAsync(() -> handler.accept(stream), executor) : CompletableFuture.completedFuture(null);
    }
}
