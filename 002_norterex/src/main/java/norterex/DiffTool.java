package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import org.jetbrains.annotations.Nullable;

/**
 * A diff tool for files matching its patterns: the built-in compare, an external diff program run with both
 * sides (and a base), or an external viewer run once per side, with the variables the README lists. The
 * registry hands out one object per tool.
 */
@RequiredArgsConstructor
public final class DiffTool {
    /** How a diff tool shows a compare. */
    enum Kind { BUILT_IN, DIFF, VIEWER }

    public static final ToolVariable BASE_FILE_VARIABLE = new ToolVariable("baseFile", "Base File");
    @Getter
    private final String name, patterns;
    private final Kind kind;
    /** The external program; empty for the built-in compare. */
    @Getter
    private final ToolCommand command;

    public boolean isExternalDiff() {
        return kind == Kind.DIFF;
    }

    public boolean isExternalViewer() {
        return kind == Kind.VIEWER;
    }

    public static boolean isSame(DiffTool a, DiffTool b) {
        return a == b;
    }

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
        public interface Invocation {
        void execute();
    }
}
