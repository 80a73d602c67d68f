package norterex;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The diff tools, conflict solvers and external tools, read from the Java properties files
 * {@code ~/.norterex.properties} and the repository's {@code .git/norterex.properties} (whose entries
 * win). Entries are {@code diff.<id>.<field>}, {@code solver.<id>.<field>} and {@code tool.<id>.<field>}
 * with the fields {@code name}, {@code pattern}, {@code command}, {@code arguments} and, for diff tools
 * and solvers, {@code type}; they are taken in the order of their ids. The built-in compare and the
 * built-in Conflict Solver come last and match every file.
 */
public final class ToolSettings {

    ToolSettings(@NotNull Properties settings) {
        final List<DiffTool> diffTools = new ArrayList<>();
        entries(settings, "diff.").forEach((id, entry) -> diffTools.add(new DiffTool(
                entry.getOrDefault("name", id), entry.getOrDefault("pattern", "*"),
                DiffTool.Kind.valueOf(entry.getOrDefault("type", "diff").toUpperCase().replace('-', '_')), command(entry))));
        diffTools.add(new DiffTool("Built-in compare", "*", DiffTool.Kind.BUILT_IN, new ToolCommand("", "")));
        diffToolRegistry = new DiffToolRegistry(diffTools, Boolean.parseBoolean(settings.getProperty("diff.ask")));

        final List<ConflictSolverTool> solvers = new ArrayList<>();
        entries(settings, "solver.").forEach((id, entry) -> solvers.add(new ConflictSolverTool(
                entry.getOrDefault("name", id), entry.getOrDefault("pattern", "*"),
                !"built-in".equals(entry.get("type")), command(entry))));
        solvers.add(new ConflictSolverTool("Built-in Conflict Solver", "*", false, new ToolCommand("", "")));
        conflictSolverRegistry = new ConflictSolverRegistry(solvers, Boolean.parseBoolean(settings.getProperty("solver.autoResolve")));

        final List<ExternalTool> tools = new ArrayList<>();
        entries(settings, "tool.").forEach((id, entry) -> tools.add(new ExternalTool(
                entry.getOrDefault("name", id), entry.getOrDefault("pattern", "*"), command(entry))));
        final Map<String, String> variables = new HashMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("variable.")) {
                variables.put(key.substring("variable.".length()), settings.getProperty(key));
            }
        }
        externalToolRegistry = new ExternalToolRegistry(tools, new ToolVariableProvider(variables, settings.getProperty("tools.path")));
    }

    /**
     * Reads the user's and then the repository's settings file; a missing file adds nothing.
     *
     * @param repositoryFile the repository's settings file, or null
     */
    @NotNull
    public static ToolSettings load(@Nullable Path repositoryFile) throws IOException {
        final Properties settings = new Properties();
        for (Path file : new Path[]{Path.of(System.getProperty("user.home"), ".norterex.properties"), repositoryFile}) {
            if (file != null && Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    settings.load(reader);
                }
            }
        }
        return new ToolSettings(settings);
    }

    /**
     * @return the diff tools; the same object tells whether to ask for the tool
     */
    @NotNull
    public DiffToolRegistry getDiffToolRegistry() {
        return diffToolRegistry;
    }

    @NotNull
    public ConflictSolverRegistry getConflictSolverRegistry() {
        return conflictSolverRegistry;
    }

    @NotNull
    public ExternalToolRegistry getExternalToolRegistry() {
        return externalToolRegistry;
    }

    /**
     * @param patterns globs separated by {@code ;}; one with a {@code /} inside is matched against the
     *                 whole path, else against the last name; one ending in {@code /} matches folders only
     */
    static boolean matches(@NotNull String patterns, @NotNull String path, boolean isFile) {
        final String name = path.substring(path.lastIndexOf('/') + 1);
        for (String pattern : patterns.split(";")) {
            pattern = pattern.trim();
            if (!pattern.isEmpty() && pattern.endsWith("/") != isFile) {
                final String glob = isFile ? pattern : pattern.substring(0, pattern.length() - 1);
                if (FileSystems.getDefault().getPathMatcher("glob:" + glob).matches(Path.of(glob.contains("/") ? path : name))) {
                    return true;
                }
            }
        }
        return false;
    }

    @NotNull
    private static ToolCommand command(@NotNull Map<String, String> entry) {
        return new ToolCommand(entry.getOrDefault("command", ""), entry.getOrDefault("arguments", ""));
    }

    /**
     * @return for each id under the prefix its fields, ids with numbers in numeric order
     */
    @NotNull
    private static Map<String, Map<String, String>> entries(@NotNull Properties settings, @NotNull String prefix) {
        final Map<String, Map<String, String>> entries = new TreeMap<>(
                Comparator.comparing((String id) -> id.matches("\\d+") ? id.length() : Integer.MAX_VALUE).thenComparing(id -> id));
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) > 0) {
                final String rest = key.substring(prefix.length());
                entries.computeIfAbsent(rest.substring(0, rest.lastIndexOf('.')), id -> new HashMap<>())
                       .put(rest.substring(rest.lastIndexOf('.') + 1), settings.getProperty(key));
            }
        }
        return entries;
    }

    private final DiffToolRegistry diffToolRegistry;
    private final ConflictSolverRegistry conflictSolverRegistry;
    private final ExternalToolRegistry externalToolRegistry;
}
