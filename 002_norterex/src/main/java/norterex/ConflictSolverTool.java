package norterex;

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

    private final String name;
    private final String patterns;
    private final boolean external;
    private final ToolCommand command;
}
