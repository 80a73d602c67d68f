package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A diff tool for files matching its patterns: the built-in compare, an external diff program run
 * with both sides (and a base), or an external viewer run once per side.
 */
public final class DiffTool {

    /**
     * How a diff tool shows a compare.
     */
    enum Kind { BUILT_IN, DIFF, VIEWER }

    public static final ToolVariable LEFT_FILE_VARIABLE = new ToolVariable("leftFile", "Left File");
    public static final ToolVariable RIGHT_FILE_VARIABLE = new ToolVariable("rightFile", "Right File");
    public static final ToolVariable BASE_FILE_VARIABLE = new ToolVariable("baseFile", "Base File");

    DiffTool(@NotNull String name, @NotNull String patterns, @NotNull Kind kind, @NotNull ToolCommand command) {
        this.name = name;
        this.patterns = patterns;
        this.kind = kind;
        this.command = command;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * @return the file patterns the tool serves, separated by {@code ;}
     */
    @NotNull
    public String getPatterns() {
        return patterns;
    }

    public boolean isExternalDiff() {
        return kind == Kind.DIFF;
    }

    public boolean isExternalViewer() {
        return kind == Kind.VIEWER;
    }

    /**
     * @return the external program; empty for the built-in compare
     */
    @NotNull
    public ToolCommand getCommand() {
        return command;
    }

    public static boolean isSame(@NotNull DiffTool a, @NotNull DiffTool b) {
        return a == b || a.kind == b.kind && a.name.equals(b.name) && a.command.getExecutable().equals(b.command.getExecutable())
                         && a.command.getArguments().equals(b.command.getArguments());
    }

    /**
     * The run of an external diff with the variables {@code leftFile}, {@code leftTitle}, {@code leftDescription},
     * the same for {@code right} and {@code base}, {@code localPath} and the given extra variables.
     */
    @NotNull
    public static Invocation createDiffInvocation(@NotNull DiffTool tool, @NotNull Path leftPath, @NotNull String leftTitle, @NotNull String leftDescription,
                                                  @NotNull Path rightPath, @NotNull String rightTitle, @NotNull String rightDescription,
                                                  @Nullable Path basePath, @Nullable String baseTitle, @Nullable String localPath,
                                                  @NotNull RepoContext context, @NotNull Map extraVariables, @NotNull Consumer<Map> environment) {
        final Map<String, String> variables = new HashMap<>();
        LEFT_FILE_VARIABLE.put(PathUtils.toPathString(leftPath), variables);
        variables.put("leftTitle", leftTitle);
        variables.put("leftDescription", leftDescription);
        RIGHT_FILE_VARIABLE.put(PathUtils.toPathString(rightPath), variables);
        variables.put("rightTitle", rightTitle);
        variables.put("rightDescription", rightDescription);
        BASE_FILE_VARIABLE.put(basePath != null ? PathUtils.toPathString(basePath) : "", variables);
        variables.put("baseTitle", Objects.requireNonNullElse(baseTitle, ""));
        variables.put("localPath", Objects.requireNonNullElse(localPath, ""));
        variables.putAll(CollectionUtils.toStringMap(extraVariables));
        return () -> run(tool, variables, environment, context);
    }

    /**
     * The run of an external viewer on one file, given as {@code filePath} and {@code fileName}.
     */
    @NotNull
    public static Invocation createViewInvocation(@NotNull DiffTool tool, @NotNull Path file, @NotNull RepoContext context) {
        final Map<String, String> variables = new HashMap<>();
        ExternalTool.FILE_PATH.put(PathUtils.toPathString(file), variables);
        ExternalTool.FILE_NAME.put(PathUtils.getFileName(file), variables);
        return () -> run(tool, variables, environment -> {
        }, context);
    }

    private static void run(@NotNull DiffTool tool, @NotNull Map<String, String> variables, @NotNull Consumer<Map> environment,
                            @NotNull RepoContext context) {
        try {
            tool.command.run(variables, environment, null, null, null);
        } catch (IOException e) {
            Dialogs.showMessage("sgFileCompareInvokerFailed", "File Compare", "'" + tool.command.getExecutable() + "' could not be invoked.",
                                e.getMessage(), true, context, DialogOption.dialogFutherInformation);
        }
    }

    /**
     * A prepared start of the tool; errors are shown to the user.
     */
    @FunctionalInterface
    public interface Invocation {

        void execute();
    }

    private final String name;
    private final String patterns;
    private final Kind kind;
    private final ToolCommand command;
}
