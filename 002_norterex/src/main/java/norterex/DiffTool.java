package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * A diff tool for files matching its patterns (globs separated by {@code ;}): the built-in compare, an
 * external diff program run with both sides (and a base), or an external viewer run once per side.
 */
public final class DiffTool {
    /** How a diff tool shows a compare. */
    enum Kind { BUILT_IN, DIFF, VIEWER }

    public static final ToolVariable BASE_FILE_VARIABLE = new ToolVariable("baseFile", "Base File");
    private final String name, patterns;
    private final Kind kind;
    private final ToolCommand command;

    DiffTool(String name, String patterns, Kind kind, ToolCommand command) {
        this.name = name;
        this.patterns = patterns;
        this.kind = kind;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public String getPatterns() {
        return patterns;
    }

    public boolean isExternalDiff() {
        return kind == Kind.DIFF;
    }

    public boolean isExternalViewer() {
        return kind == Kind.VIEWER;
    }

    /** The external program; empty for the built-in compare. */
    public ToolCommand getCommand() {
        return command;
    }

    public static boolean isSame(DiffTool a, DiffTool b) {
        return a == b || a.kind == b.kind && a.name.equals(b.name) && a.command.getExecutable().equals(b.command.getExecutable())
                         && a.command.getArguments().equals(b.command.getArguments());
    }

    /**
     * The run of an external diff with the variables {@code leftFile}, {@code leftTitle}, {@code leftDescription},
     * the same for {@code right}, {@code baseFile}, {@code baseTitle}, {@code localPath} and the extra ones.
     */
    public static Invocation createDiffInvocation(DiffTool tool, Path leftPath, String leftTitle, String leftDescription, Path rightPath,
                                                  String rightTitle, String rightDescription, @Nullable Path basePath,
                                                  @Nullable String baseTitle, @Nullable String localPath, RepoContext context,
                                                  Map extraVariables, Consumer<Map> environment) {
        Map<String, String> variables = new HashMap<>(Map.of("leftFile", PathUtils.toPathString(leftPath), "leftTitle", leftTitle,
                "leftDescription", leftDescription, "rightFile", PathUtils.toPathString(rightPath), "rightTitle", rightTitle,
                "rightDescription", rightDescription, "baseTitle", Objects.requireNonNullElse(baseTitle, ""),
                "localPath", Objects.requireNonNullElse(localPath, "")));
        BASE_FILE_VARIABLE.put(basePath != null ? PathUtils.toPathString(basePath) : "", variables);
        variables.putAll(CollectionUtils.toStringMap(extraVariables));
        return () -> run(tool, variables, environment, context);
    }

    /** The run of an external viewer on one file, given as {@code filePath} and {@code fileName}. */
    public static Invocation createViewInvocation(DiffTool tool, Path file, RepoContext context) {
        return () -> run(tool, Map.of(ExternalTool.FILE_PATH.getKey(), PathUtils.toPathString(file),
                ExternalTool.FILE_NAME.getKey(), PathUtils.getFileName(file)), environment -> { }, context);
    }

    private static void run(DiffTool tool, Map<String, String> variables, Consumer<Map> environment, RepoContext context) {
        try {
            tool.command.run(variables, environment, null, null, null);
        } catch (IOException e) {
            Dialogs.showMessage("sgFileCompareInvokerFailed", "File Compare", "'" + tool.command.getExecutable() + "' could not be invoked.",
                                e.getMessage(), true, context, DialogOption.dialogFutherInformation);
        }
    }

    /** A prepared start of the tool; failing to start is shown to the user. */
    @FunctionalInterface
    public interface Invocation {
        void execute();
    }
}
