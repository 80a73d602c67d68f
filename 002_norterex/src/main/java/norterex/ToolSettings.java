/*
 * Merges the tool settings of the home-directory file and an optional repository file into one
 * Properties, then builds the three registries from it. entries groups keys of the form
 * prefix.id.field by id, and a factory lambda turns each group into one tool, using command for
 * its command fields. The diff list and the solver list each get a built-in tool appended after
 * the configured ones. matches tests a path against a ;-separated pattern string.
 */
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
import java.util.function.BiFunction;

import lombok.Getter;
import org.jetbrains.annotations.Nullable;

/**
 * The diff tools, conflict solvers and external tools of {@code ~/.norterex.properties} and
 * {@code .git/norterex.properties} (see the README); the built-in ones come last and match every file.
 */
public final class ToolSettings {
    /**
     * The command of the built-in tools: an empty executable and no arguments.
     */
    private static final ToolCommand NONE = new ToolCommand("", "");
    /** The diff tools; the same object tells whether to ask for the tool. */
    @Getter
    private final DiffToolRegistry diffToolRegistry;
    @Getter
    private final ConflictSolverRegistry conflictSolverRegistry;
    @Getter
    private final ExternalToolRegistry externalToolRegistry;

    ToolSettings(Properties settings) {
        // The type field picks the kind, upper-cased with '-' turned to '_', so built-in becomes
        // BUILT_IN. No type means DIFF, and a type that names no kind makes valueOf throw
        // IllegalArgumentException, which fails the whole construction.
        List<DiffTool> diffTools = entries(settings, "diff.", (name, e) -> new DiffTool(name, e.getOrDefault("pattern", "*"),
                DiffTool.Kind.valueOf(e.getOrDefault("type", "diff").toUpperCase().replace('-', '_')), command(e)));
        diffTools.add(new DiffTool("Built-in compare", "*", DiffTool.Kind.BUILT_IN, NONE));
        diffToolRegistry = new DiffToolRegistry(diffTools, Boolean.parseBoolean(settings.getProperty("diff.ask")));
        // Only type built-in gives false here; any other type, or no type, gives true.
        List<ConflictSolverTool> solvers = entries(settings, "solver.", (name, e) -> new ConflictSolverTool(name, e.getOrDefault("pattern", "*"),
                !"built-in".equals(e.get("type")), command(e)));
        solvers.add(new ConflictSolverTool("Built-in Conflict Solver", "*", false, NONE));
        conflictSolverRegistry = new ConflictSolverRegistry(solvers, Boolean.parseBoolean(settings.getProperty("solver.autoResolve")));
        Map<String, String> variables = new HashMap<>();
        // Each variable.name key adds name, the key after its 9-character prefix, so
        // variable.editor=vi gives editor mapped to vi.
        settings.stringPropertyNames().stream().filter(key -> key.startsWith("variable."))
                .forEach(key -> variables.put(key.substring(9), settings.getProperty(key)));
        externalToolRegistry = new ExternalToolRegistry(entries(settings, "tool.", (name, e) -> new ExternalTool(name,
                e.getOrDefault("pattern", "*"), command(e))), new ToolVariableProvider(variables, settings.getProperty("tools.path")));
    }

    public static ToolSettings load(@Nullable Path repositoryFile) throws IOException {
        Properties settings = new Properties();
        // The repository file loads second, so its keys replace the same keys from the home file.
        // A null or missing file is skipped.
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
     * Whether a glob of {@code patterns} (separated by {@code ;}) matches: one holding a {@code /} the whole
     * path, else the last name; one ending in {@code /} matches folders only, the others files only.
     */
    static boolean matches(String patterns, String path, boolean isFile) {
        for (String p : patterns.split(";")) {
            // A trailing / marks a folder pattern and is cut off before matching; empty entries,
            // as after a trailing ;, are skipped. For example, "*.java; build/" matches
            // ("src/A.java", file) because *.java is tried on A.java, and ("out/build", folder)
            // because build is tried on the last name.
            String pattern = p.trim(), glob = pattern.endsWith("/") ? pattern.substring(0, pattern.length() - 1) : pattern;
            if (!glob.isEmpty() && pattern.endsWith("/") != isFile && FileSystems.getDefault().getPathMatcher("glob:" + glob)
                    .matches(Path.of(glob.contains("/") ? path : path.substring(path.lastIndexOf('/') + 1)))) {
                return true;
            }
        }
        return false;
    }

    private static ToolCommand command(Map<String, String> entry) {
        return new ToolCommand(entry.getOrDefault("command", ""), entry.getOrDefault("arguments", ""));
    }

    /** One tool per id, named by its name field or its id; ids of digits in numeric order. */
    private static <T> List<T> entries(Properties settings, String prefix, BiFunction<String, Map<String, String>, T> tool) {
        // Ids made of digits sort by length and then by text, so 2 comes before 10. Any other id
        // gets the length key 99, which puts it after them, and then sorts by text.
        Map<String, Map<String, String>> entries = new TreeMap<>(Comparator.comparing((String id) -> id.matches("\\d+") ? id.length() : 99)
                                                                           .thenComparing(id -> id));
        for (String key : settings.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            // The id lies between the prefix and the last dot: diff.1.command gives id 1 and field
            // command, and diff.a.b.name gives id a.b. Keys with no dot after the prefix, such as
            // diff.ask, fail this test and are not taken as tools.
            if (key.startsWith(prefix) && dot > prefix.length()) {
                entries.computeIfAbsent(key.substring(prefix.length(), dot), id -> new HashMap<>()).put(key.substring(dot + 1), settings.getProperty(key));
            }
        }
        List<T> tools = new ArrayList<>();
        entries.forEach((id, fields) -> tools.add(tool.apply(fields.getOrDefault("name", id), fields)));
        return tools;
    }
}
