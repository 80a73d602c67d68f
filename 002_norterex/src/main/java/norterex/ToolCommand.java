package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An external program and its argument template, in which {@code ${name}} stands for a tool variable.
 * The template is split at blanks (double quotes keep blanks in one argument) before the variables
 * are filled in, so a path with blanks stays one argument; an argument whose variables are all empty
 * is left out.
 */
public final class ToolCommand {

    public ToolCommand(@NotNull String executable, @NotNull String arguments) {
        this.executable = executable;
        this.arguments = arguments;
    }

    @NotNull
    public String getExecutable() {
        return executable;
    }

    /**
     * @return the argument template, e.g. {@code ${leftFile} ${rightFile}}
     */
    @NotNull
    public String getArguments() {
        return arguments;
    }

    /**
     * @return the executable followed by the arguments with the variables filled in; unknown
     * variables are kept as written
     */
    @NotNull
    public String[] buildCommandLine(@NotNull Map<String, String> variables) {
        final List<String> line = new ArrayList<>();
        line.add(substitute(executable, variables));
        final Matcher token = TOKEN.matcher(arguments);
        while (token.find()) {
            final String template = token.group(1) != null ? token.group(1) : token.group(2);
            final String argument = substitute(template, variables);
            if (!argument.isEmpty() || !VARIABLE.matcher(template).find()) {
                line.add(argument);
            }
        }
        return line.toArray(new String[0]);
    }

    /**
     * Starts the program; its output goes to this program's output.
     *
     * @param timeout when given, how long (ms) to wait for the program to end before returning
     * @param searchPath directories put before the PATH, or null
     * @param directory the working directory, or null for the current one
     * @throws FileNotFoundException when the executable is not found
     */
    public void run(@NotNull Map<String, String> variables, @NotNull Consumer<Map> environment, @Nullable Long timeout,
                    @Nullable String searchPath, @Nullable Path directory) throws IOException {
        final Process process = start(List.of(buildCommandLine(variables)), environment, searchPath, directory).inheritIO().start();
        if (timeout != null) {
            try {
                process.waitFor(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * @return a process builder for the command line, its executable looked up in the PATH
     * @throws FileNotFoundException when the executable is not found
     */
    @NotNull
    static ProcessBuilder start(@NotNull List<String> commandLine, @Nullable Consumer<Map> environment,
                                @Nullable String searchPath, @Nullable Path directory) throws FileNotFoundException {
        final ProcessBuilder builder = new ProcessBuilder(new ArrayList<>(commandLine));
        if (environment != null) {
            environment.accept(builder.environment());
        }
        if (searchPath != null) {
            final Pair<String, String> path = IoUtils.createPathEntry(searchPath, builder.environment());
            builder.environment().put(path.first, path.second);
        }
        if (directory != null) {
            builder.directory(directory.toFile());
        }
        builder.command().set(0, find(commandLine.getFirst(), builder.environment().getOrDefault("PATH", ""), directory));
        return builder;
    }

    @NotNull
    private static String find(@NotNull String executable, @NotNull String path, @Nullable Path directory) throws FileNotFoundException {
        if (executable.contains(File.separator) || executable.contains("/")) {
            final Path file = directory != null ? directory.resolve(executable) : Path.of(executable);
            if (Files.isRegularFile(file)) {
                return file.toString();
            }
        } else {
            for (String dir : path.split(File.pathSeparator)) {
                for (String name : Platform.isWindows() ? new String[]{executable, executable + ".exe", executable + ".cmd", executable + ".bat"} : new String[]{executable}) {
                    final Path file = Path.of(dir.isEmpty() ? "." : dir, name);
                    if (Files.isRegularFile(file) && Files.isExecutable(file)) {
                        return file.toString();
                    }
                }
            }
        }
        throw new FileNotFoundException("'" + executable + "' was not found.");
    }

    @NotNull
    private static String substitute(@NotNull String template, @NotNull Map<String, String> variables) {
        return VARIABLE.matcher(template).replaceAll(m -> Matcher.quoteReplacement(variables.getOrDefault(m.group(1), m.group())));
    }

    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

    private final String executable;
    private final String arguments;
}
