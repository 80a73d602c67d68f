package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A conflict solver for files matching its patterns: the built-in Conflict Solver, or an external program.
 */
public final class ConflictSolverTool {

    ConflictSolverTool(@NotNull String name, @NotNull String patterns, boolean external, @NotNull ToolCommand command) {
        this.name = name;
        this.patterns = patterns;
        this.external = external;
        this.command = command;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * @return the file patterns the solver serves, separated by {@code ;}
     */
    @NotNull
    public String getPatterns() {
        return patterns;
    }

    public boolean isExternal() {
        return external;
    }

    /**
     * Runs the external solver on the conflict's files and waits for it to end; failing to start it is
     * shown to the user.
     *
     * @return whether the solver ended with exit code 0
     */
    public boolean launch(@NotNull ConflictFiles files, @NotNull String charset, @NotNull String title, @NotNull RepoContext context) {
        final Map<String, String> variables = new HashMap<>();
        variables.put("leftFile", PathUtils.toPathString(files.getLeftFile()));
        variables.put("rightFile", PathUtils.toPathString(files.getRightFile()));
        variables.put("baseFile", PathUtils.toPathString(files.getBaseFile()));
        variables.put("resultFile", PathUtils.toPathString(files.getResultFile()));
        variables.put("leftTitle", files.getLeftTitle());
        variables.put("rightTitle", files.getRightTitle());
        variables.put("resultTitle", files.getResultTitle());
        variables.put("encoding", charset);
        variables.put("title", title);
        try {
            return ToolCommand.start(java.util.List.of(command.buildCommandLine(variables)), null, null, null).inheritIO().start().waitFor() == 0;
        } catch (IOException e) {
            Dialogs.showMessage("sgConflictSolverFailed", "Conflict Solver", "'" + command.getExecutable() + "' could not be invoked.",
                                e.getMessage(), true, context, DialogOption.dialogFutherInformation);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    private final String name;
    private final String patterns;
    private final boolean external;
    private final ToolCommand command;
}
