/*
 * Turns a tool's executable and argument template into a command line and starts it as a process.
 * buildCommandLine splits the template into arguments and fills in variables through substitute.
 * run hands that line to start, which builds a ProcessBuilder with the given environment, search
 * path and directory and puts the executable it finds in place of the first element. run then
 * starts the process with inherited I/O.
 */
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

import lombok.Value;
import org.jetbrains.annotations.Nullable;

/**
 * An external program and its argument template, where {@code ${name}} stands for a tool variable (see the
 * README); unknown variables stay as written.
 */
@Value
public class ToolCommand {
    /**
     * TOKEN matches either a double-quoted run, with its quotes dropped and its spaces kept inside
     * one argument (group 1), or a run of non-space characters (group 2). VARIABLE captures the
     * name inside ${...}.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)"), VARIABLE = Pattern.compile("\\$\\{([^}]+)}");
    String executable, arguments;

    public String[] buildCommandLine(Map<String, String> variables) {
        List<String> line = new ArrayList<>(List.of(substitute(executable, variables)));
        for (Matcher token = TOKEN.matcher(arguments); token.find(); ) {
            String template = token.group(1) != null ? token.group(1) : token.group(2), argument = substitute(template, variables);
            // An empty argument is dropped only if its template held a variable. With b set to "",
            // ${b} vanishes, while a literal "" stays as an empty argument.
            if (!argument.isEmpty() || !VARIABLE.matcher(template).find()) {
                line.add(argument);
            }
        }
        return line.toArray(new String[0]);
    }

    /** Starts the program, its output going to this program's; with a timeout, waits that long (ms) for its end. */
    public void run(Map<String, String> variables, Consumer<Map> environment, @Nullable Long timeout, @Nullable String searchPath,
                    @Nullable Path directory) throws IOException {
        Process process = start(List.of(buildCommandLine(variables)), environment, searchPath, directory).inheritIO().start();
        if (timeout != null) {
            try {
                process.waitFor(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so callers still see the interruption; run then
                // returns without waiting any longer.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A process builder, its executable found in the PATH the environment ends with (else FileNotFoundException). */
    static ProcessBuilder start(List<String> commandLine, @Nullable Consumer<Map> environment, @Nullable String searchPath,
                                @Nullable Path directory) throws FileNotFoundException {
        // ProcessBuilder keeps the list it is given, and the set(0, ...) below needs that list to
        // be mutable, so it is copied here; run passes an immutable List.of.
        ProcessBuilder builder = new ProcessBuilder(new ArrayList<>(commandLine));
        Map<String, String> env = builder.environment();
        if (environment != null) {
            environment.accept(env);
        }
        if (searchPath != null) {
            Pair<String, String> path = IoUtils.createPathEntry(searchPath, env);
            env.put(path.first, path.second);
        }
        if (directory != null) {
            builder.directory(directory.toFile());
        }
        String exe = commandLine.getFirst();
        List<Path> candidates = new ArrayList<>();
        // A name holding a separator is taken as a path, resolved against the working directory
        // when one is given. A bare name is tried in each PATH entry, both as written and with
        // .exe added; an empty entry stands for the current directory.
        if (exe.contains("/") || exe.contains(File.separator)) {
            candidates.add(directory != null ? directory.resolve(exe) : Path.of(exe));
        } else {
            for (String dir : env.getOrDefault("PATH", "").split(File.pathSeparator)) {
                candidates.add(Path.of(dir.isEmpty() ? "." : dir, exe));
                candidates.add(Path.of(dir.isEmpty() ? "." : dir, exe + ".exe"));
            }
        }
        Path found = candidates.stream().filter(Files::isRegularFile).filter(Files::isExecutable).findFirst()
                               .orElseThrow(() -> new FileNotFoundException("'" + exe + "' was not found."));
        builder.command().set(0, found.toString());
        return builder;
    }

    private static String substitute(String template, Map<String, String> variables) {
        // quoteReplacement keeps $ and \ in a value literal. A name missing from the map is
        // replaced by the whole match, so ${x} stays as written.
        return VARIABLE.matcher(template).replaceAll(m -> Matcher.quoteReplacement(variables.getOrDefault(m.group(1), m.group())));
    }
}
