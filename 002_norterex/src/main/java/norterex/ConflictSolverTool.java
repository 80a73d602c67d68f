package norterex;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * A conflict solver for files matching its patterns (globs separated by {@code ;}): the built-in Conflict
 * Solver, or an external program.
 */
@RequiredArgsConstructor
@Getter
public final class ConflictSolverTool {
    private final String name, patterns;
    private final boolean external;
    private final ToolCommand command;

    /** Whether the external solver, run on the conflict's files, ended with exit code 0; failing to start it is shown. */
    public boolean launch(ConflictFiles files, String charset, String title, RepoContext context) {
        Map<String, String> variables = Map.of("leftFile", PathUtils.toPathString(files.getLeftFile()), "rightFile",
                PathUtils.toPathString(files.getRightFile()), "baseFile", PathUtils.toPathString(files.getBaseFile()), "resultFile",
                PathUtils.toPathString(files.getResultFile()), "leftTitle", files.getLeftTitle(), "rightTitle", files.getRightTitle(),
                "resultTitle", files.getResultTitle(), "encoding", charset, "title", title);
        try {
            return ToolCommand.start(List.of(command.buildCommandLine(variables)), null, null, null).inheritIO().start().waitFor() == 0;
        } catch (IOException e) {
            Dialogs.showMessage("sgConflictSolverFailed", "Conflict Solver", "'" + command.getExecutable() + "' could not be invoked.",
                                e.getMessage(), true, context, DialogOption.dialogFutherInformation);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }
}
