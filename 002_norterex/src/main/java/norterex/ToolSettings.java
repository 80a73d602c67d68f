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

import org.jetbrains.annotations.Nullable;

/**
 * The diff tools, conflict solvers and external tools from the properties files {@code ~/.norterex.properties}
 * and the repository's {@code .git/norterex.properties} (whose entries win): {@code diff.<id>.<field>},
 * {@code solver.<id>.<field>} and {@code tool.<id>.<field>}, taken in the order of their ids. The built-in
 * compare and Conflict Solver come last and match every file. The README tells the fields.
 */
public final class ToolSettings {
    private static final ToolCommand NONE = new ToolCommand("", "");
    private final DiffToolRegistry diffToolRegistry;
    private final ConflictSolverRegistry conflictSolverRegistry;
    private final ExternalToolRegistry externalToolRegistry;

    ToolSettings(Properties settings) {
        List<DiffTool> diffTools = new ArrayList<>();
        entries(settings, "diff.").forEach((id, e) -> diffTools.add(new DiffTool(e.getOrDefault("name", id), e.getOrDefault("pattern", "*"),
                DiffTool.Kind.valueOf(e.getOrDefault("type", "diff").toUpperCase().replace('-', '_')), command(e))));
        diffTools.add(new DiffTool("Built-in compare", "*", DiffTool.Kind.BUILT_IN, NONE));
        diffToolRegistry = new DiffToolRegistry(diffTools, Boolean.parseBoolean(settings.getProperty("diff.ask")));

        List<ConflictSolverTool> solvers = new ArrayList<>();
        entries(settings, "solver.").forEach((id, e) -> solvers.add(new ConflictSolverTool(e.getOrDefault("name", id),
                e.getOrDefault("pattern", "*"), !"built-in".equals(e.get("type")), command(e))));
        solvers.add(new ConflictSolverTool("Built-in Conflict Solver", "*", false, NONE));
        conflictSolverRegistry = new ConflictSolverRegistry(solvers, Boolean.parseBoolean(settings.getProperty("solver.autoResolve")));

        List<ExternalTool> tools = new ArrayList<>();
        entries(settings, "tool.").forEach((id, e) -> tools.add(new ExternalTool(e.getOrDefault("name", id), e.getOrDefault("pattern", "*"), command(e))));
        Map<String, String> variables = new HashMap<>();
        settings.stringPropertyNames().stream().filter(key -> key.startsWith("variable."))
                .forEach(key -> variables.put(key.substring("variable.".length()), settings.getProperty(key)));
        externalToolRegistry = new ExternalToolRegistry(tools, new ToolVariableProvider(variables, settings.getProperty("tools.path")));
    }

    /** Reads the user's settings file, then the repository's, if given; a missing file adds nothing. */
    public static ToolSettings load(@Nullable Path repositoryFile) throws IOException {
        Properties settings = new Properties();
        for (Path file : new Path[]{Path.of(System.getProperty("user.home"), ".norterex.properties"), repositoryFile}) {
            if (file != null && Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    settings.load(reader);
                }
            }
        }
        return new ToolSettings(settings);
    }

    /** The diff tools; the same object tells whether to ask for the tool. */
    public DiffToolRegistry getDiffToolRegistry() {
        return diffToolRegistry;
    }

    public ConflictSolverRegistry getConflictSolverRegistry() {
        return conflictSolverRegistry;
    }

    public ExternalToolRegistry getExternalToolRegistry() {
        return externalToolRegistry;
    }

    /**
     * Whether a glob of {@code patterns} (separated by {@code ;}) matches: one holding a {@code /} the whole
     * path, else the last name; one ending in {@code /} matches folders only, the others files only.
     */
    static boolean matches(String patterns, String path, boolean isFile) {
        for (String p : patterns.split(";")) {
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

    /** The fields of each id under the prefix, ids of digits in numeric order. */
    private static Map<String, Map<String, String>> entries(Properties settings, String prefix) {
        Map<String, Map<String, String>> entries = new TreeMap<>(Comparator.comparing((String id) -> id.matches("\\d+") ? id.length() : 99)
                                                                           .thenComparing(id -> id));
        for (String key : settings.stringPropertyNames()) {
            int dot = key.lastIndexOf('.');
            if (key.startsWith(prefix) && dot > prefix.length()) {
                entries.computeIfAbsent(key.substring(prefix.length(), dot), id -> new HashMap<>()).put(key.substring(dot + 1), settings.getProperty(key));
            }
        }
        return entries;
    }
}
